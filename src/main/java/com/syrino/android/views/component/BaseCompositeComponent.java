/*
 * Builds a vertical container component that owns child components in a ComponentGroup and mirrors
 * them as children of a LinearLayout root. Initialization captures the container and calls
 * onSetupComponents, where subclasses add children. Because that happens before the layout counts
 * as initialized, those children are only recorded. populateView then creates, reparents, renders
 * and populates each child, then applies group margins. Once layout and inflater exist, adds,
 * removals and replacements update both the group and the container at the same index.
 */
package com.syrino.android.views.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import timber.log.Timber;

public abstract class BaseCompositeComponent<C extends BaseCompositeComponent, M extends BaseComponentModel>
        extends BaseComponent<C, M>
{
    /**
     * Passed as the index to ViewGroup.addView, -1 appends the child at the end.
     */
    public static final int AT_END = -1;

    private LinearLayout containerLayout;
    private ComponentGroup components = new ComponentGroup();

    ////////////////////////////////////////////////////////////
    // Public Abstract API
    ////////////////////////////////////////////////////////////

    public BaseCompositeComponent(final M model)
    {
        super(model);
    }

    public abstract void onSetupComponents();

    ////////////////////////////////////////////////////////////
    // Public API
    ////////////////////////////////////////////////////////////

    @Override
    protected final int getLayoutResource()
    {
        return R.layout.composite_container;
    }

    @Override
    protected final void onInitializeLayout(@NonNull final View rootView)
    {
        // The cast requires composite_container to have a LinearLayout as its root.
        containerLayout = (LinearLayout)rootView;
        // Runs inside initializeView while layoutInitialized is still false, so addComponent calls
        // made here only record children for populateView.
        onSetupComponents();
    }

    /**
     * Populate the root view with content, which can only happen once the layout is initialized
     * and an inflater is available.
     */
    @Override
    public void populateView()
    {
        // The base step runs first, so alpha, visibility and the clean mark are applied even when
        // one of the checks below returns early.
        super.populateView();

        if (!isLayoutInitialized())
        {
            Timber.v("Skipping Populate - Layout not initialized");
            return;
        }

        if (!hasInflater())
        {
            Timber.v("Skipping Populate - Inflater is null");
            return;
        }

        if (!hasChildren())
        {
            Timber.v("Skipping Populate - No Children");
            return;
        }

        for (BaseComponent component : components)
        {
            Timber.v(StringUtil.formatTemplate("Creating {0}", component.getClass().getSimpleName()));

            // createView reuses a child's existing root, and detaching it from any old parent
            // first avoids the exception addView throws for a view that already has one; re-adding
            // appends, so children end up in group order.
            View compView = component.createView(mInflater, containerLayout, mSavedInstanceState);

            if (compView.getParent() != null)
            {
                ((ViewGroup)compView.getParent()).removeView(compView);
            }

            containerLayout.addView(compView);
            component.renderAndPopulate();
        }

        components.applyMargins(containerLayout);
    }

    ////////////////////////////////////////////////////////////
    // Protected
    ////////////////////////////////////////////////////////////

    protected ComponentGroup getComponents()
    {
        return components;
    }

    /**
     * Utility method that tells users if the component has any child views
     *
     * @return true if the BaseCompositeComponent has at least one child
     */
    protected final boolean hasChildren()
    {
        return !components.isEmpty();
    }

    protected final int size()
    {
        return components.size();
    }

    @NonNull//noinspection unchecked
    protected final C addComponent(@NonNull BaseComponent component)
    {
        return addComponent(component, AT_END);
    }

    @NonNull//noinspection unchecked
    protected final C addComponent(@NonNull BaseComponent component, int index)
    {
        Timber.v(StringUtil.formatTemplate("Adding Component {0}", component.getClass().getSimpleName()));

        components.addComponent(component, index);

        // Only a live container gets the view right away; otherwise the child waits in the group
        // for the next populateView.
        if (isLayoutInitialized() && hasInflater())
        {
            View compView = component.hasRootView() ? component.getRootView() : component.createView(mInflater, containerLayout, mSavedInstanceState);

            if (compView.getParent() != null)
            {
                ((ViewGroup)compView.getParent()).removeView(compView);
            }

            containerLayout.addView(compView, index);
            component.renderAndPopulate();
        }

        return (C) this;
    }

    public final int removeComponent(@NonNull BaseComponent component)
    {
        int deletedIndex = -1;

        // Before initialization nothing is removed from the group either, and -1 is returned.
        if (!isLayoutInitialized())
        {
            Timber.v("Remove Component not available until parent view has been inflated.");
            return deletedIndex;
        }

        Timber.v(StringUtil.formatTemplate("Removing Component {0}", component.getClass().getSimpleName()));

        // The index comes from the container, not the group; a child whose view is not in the
        // container leaves the group unchanged and yields -1.
        deletedIndex = containerLayout.indexOfChild(component.getRootView());

        if (deletedIndex != -1)
        {
            containerLayout.removeViewAt(deletedIndex);
            components.removeComponent(component);
        }

        return deletedIndex;
    }

    protected final int removeComponent(int index)
    {
        int deletedIndex = -1;

        if (index < size())
        {
            deletedIndex = removeComponent(components.get(index));
        }
        else
        {
            Timber.d("Couldn't remove Component in position %s, size is %s", index, size());
        }

        return deletedIndex;
    }

    protected final void replaceComponent(@NonNull BaseComponent toBeRemoved, @NonNull BaseComponent ... toBeAdded)
    {
        if (!isLayoutInitialized() || !hasInflater())
        {
            Timber.v("Replace Component not available until parent view has been initialized.");
            return;
        }

        int replaceIndex = removeComponent(toBeRemoved);

        if (replaceIndex != -1)
        {
            // Reversing and inserting each at the same index keeps the given order: replacing the
            // child at 2 with [A, B] inserts B at 2, then A at 2, leaving A at 2 and B at 3.
            // ArrayUtils.reverse reorders the caller's array in place.
            ArrayUtils.reverse(toBeAdded);

            for (BaseComponent pendingComponent : toBeAdded)
            {
                addComponent(pendingComponent, replaceIndex);
            }
        }
    }

    protected final void replaceComponent(@NonNull BaseComponent toBeRemoved, @NonNull List<BaseComponent> toBeAdded)
    {
        // Copying to a new array keeps the reversal from reordering the caller's list.
        replaceComponent(toBeRemoved, toBeAdded.toArray(new BaseComponent[0]));
    }

    protected void clearAllComponents()
    {
        // Works before initialization as well, when the container is still null and only the group
        // is cleared.
        if (containerLayout != null)
        {
            containerLayout.removeAllViews();
        }
        components.clear();
    }
}
