/*
 * Keeps an ordered list of child components inside a LinearLayout container and keeps that list
 * and the container's views in step. Children come in through addChild, or through loadChildren,
 * which asks a pluggable loader for them when the child policy calls for it. Each child added
 * while the host is ready gets its view created or reused, inserted into the container, and then
 * rendered and populated. View work happens only after the layout is initialized, a container is
 * set through attachChildContainer and an inflater exists. Until then only the list changes, and
 * populateView builds the views later.
 */
package com.syrino.android.views.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public abstract class ChildrenHostComponent<C extends BaseComponent, M extends BaseComponentModel> extends BaseComponent<C, M>
{
    /**
     * Holds which children exist and in what order; the container's view indexes are expected to
     * match it.
     */
    private ComponentGroup children = new ComponentGroup();
    /**
     * Called with this component and a consumer; whatever list the loader passes to that consumer
     * is added as children.
     */
    private MNBiConsumer<C, MNConsumer<List<BaseComponent>>> dynamicChildLoader;
    private LinearLayout childContainer;

    /**
     * Position value that appends; it goes to both the group and LinearLayout.addView, which
     * treats -1 as the end.
     */
    public static final int AT_END = -1;

    // 0: no children are kept, 1: static children, 2: dynamic children loaded only when empty,
    // 3: dynamic children reloaded on every load
    private int childPolicy = 1;

    public ChildrenHostComponent(M model)
    {
        super(model);
    }

    @Override
    public void populateView()
    {
        super.populateView();

        // All three are needed to create and attach child views; before that the children are only
        // kept in the list.
        if (!isLayoutInitialized()) return;
        if (!isContainerAttached()) return;
        if (!hasInflater()) return;

        // With no children, leftover views are removed so the container does not show stale ones.
        if (!hasChildren())
        {
            clearChildrenViews();
            return;
        }

        for (BaseComponent child : children)
        {
            View childView = child.createView(mInflater, childContainer, mSavedInstanceState);

            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached first.
            if (childView.getParent() != null)
                ((ViewGroup) childView.getParent()).removeView(childView);

            childContainer.addView(childView);
            child.renderAndPopulate();
        }

        // Margins are applied once, after every child view is in place.
        children.applyMargins(childContainer);
    }

    public boolean isDynamic()
    {
        return this.childPolicy == 2 || this.childPolicy == 3;
    }

    public int getChildPolicy()
    {
        return childPolicy;
    }

    public C setChildPolicy(int childPolicy)
    {
        // Switching to 0 empties the kept list; the whole component is then rendered and populated
        // again.
        this.childPolicy = childPolicy;

        if (childPolicy == 0)
        {
            children.clear();
        }

        renderAndPopulate();

        return (C)this;
    }

    public C setDynamicChildLoader(MNBiConsumer<C, MNConsumer<List<BaseComponent>>> loader)
    {
        this.dynamicChildLoader = loader;
        return (C) this;
    }

    /**
     * Calls onLoad at once when there is nothing to load. Otherwise onLoad runs only after the
     * loader hands back its list, which may happen later.
     */
    public void loadChildren(MNAction onLoad)
    {
        if (dynamicChildLoader == null)
        {
            MNCallback.safeInvoke(onLoad);
            return;
        }

        if (childPolicy == 0 || childPolicy == 1)
        {
            MNCallback.safeInvoke(onLoad);
            return;
        }

        // Policy 2 loads only once: if children are already there, the loader is skipped. Policy 3
        // falls through and reloads every time.
        if (childPolicy == 2 && hasChildren())
        {
            MNCallback.safeInvoke(onLoad);
            return;
        }

        // Old children and their views are removed first, so the loaded list replaces them instead
        // of adding to them.
        clearChildren();
        dynamicChildLoader.accept((C)this, (children) -> addChildrenAndNotify(onLoad, children));
    }

    private void addChildrenAndNotify(MNAction callback, List<BaseComponent> children)
    {
        for (BaseComponent child : children)
        {
            // Goes through addChild so each child's view is attached when the container is ready.
            addChild(child);
        }

        MNCallback.safeInvoke(callback);
    }

    protected boolean isContainerAttached()
    {
        return this.childContainer != null;
    }

    protected void attachChildContainer(LinearLayout container)
    {
        this.childContainer = container;
    }

    protected LinearLayout getChildContainer()
    {
        return this.childContainer;
    }

    public BaseComponent getChildAt(int position)
    {
        // Out-of-range positions, negatives included, give null instead of throwing.
        if (position < 0 || position >= children.size()) return null;

        return children.get(position);
    }

    public C addChild(BaseComponent component)
    {
        return addChild(component, AT_END);
    }

    public C addChild(BaseComponent component, int position)
    {
        // Under policy 0 additions are ignored, so the list stays empty.
        if (this.childPolicy == 0)
        {
            return (C) this;
        }

        children.addComponent(component, position);

        if (isContainerAttached() && isLayoutInitialized() && hasInflater())
        {
            // A component that already has a root view reuses it instead of inflating a new one.
            View childView = component.hasRootView() ?
                              component.getRootView() :
                              component.createView(mInflater, childContainer, mSavedInstanceState);

            if (childView.getParent() != null)
            {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }

            // The list and the container get the same position, so their indexes line up; AT_END
            // appends in both.
            childContainer.addView(childView, position);
            component.renderAndPopulate();
        }

        return (C) this;
    }

    /**
     * Returns the container index of the child's view, or -1 when the container is not ready or
     * the view is not in it. The list entry is removed only when the view is found, so a child
     * whose view was never attached stays in the list.
     */
    public int removeChild(BaseComponent component)
    {
        if (!isContainerAttached() || !isLayoutInitialized())
        {
            return -1;
        }

        View view = component.getRootView();
        int index = childContainer.indexOfChild(view);

        if (index != -1)
        {
            childContainer.removeViewAt(index);
            children.removeComponent(component);
        }

        return index;
    }

    public void removeChildAt(int index)
    {
        if (index >= 0 && index < children.size())
        {
            removeChild(children.get(index));
        }
    }

    /**
     * Puts the new components where the view of toRemove was, in the order given; does nothing if
     * the host is not ready or toRemove is not found.
     */
    public void replaceChild(BaseComponent toRemove, BaseComponent... toAdd)
    {
        if (!isLayoutInitialized() || !hasInflater())
            return;

        int index = removeChild(toRemove);

        if (index == -1)
            return;

        // Each insert at the same index pushes the earlier ones down, so the array is reversed
        // first. Example: A,B,C at index 2 are inserted as C, then B, then A, which leaves A,B,C
        // at 2,3,4. The caller's array is reversed in place.
        ArrayUtils.reverse(toAdd);

        for (BaseComponent component : toAdd)
            addChild(component, index);
    }

    public void replaceChild(BaseComponent toRemove, List<BaseComponent> toAdd)
    {
        // Copying into a new array keeps the caller's list from being reversed.
        replaceChild(toRemove, toAdd.toArray(new BaseComponent[0]));
    }

    public void clearChildren()
    {
        // When the container is not ready, no views are touched and only the list is cleared.
        clearChildrenViews();
        children.clear();
    }

    public void clearChildrenViews()
    {
        if (!isContainerAttached() || !isLayoutInitialized())
        {
            return;
        }

        childContainer.removeAllViews();
    }

    public boolean hasChildren()
    {
        return !children.isEmpty();
    }

    public boolean hasChild(BaseComponent component)
    {
        return children.containsComponent(component);
    }

    public int getChildCount()
    {
        return children.size();
    }
}
