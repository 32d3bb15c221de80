/*
 * Fills the base class's hooks with one stacked group. After the base class inflates and binds the
 * layout, group 0 is tied to the bound container. onCreateComponents then builds each component's
 * view in list order and applies the group's margins. addBodyComponent, removeBodyComponent and
 * withBodyMargins all act on group 0, so once the views exist, added components appear at once.
 */
package com.syrino.android.views.fragments.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;

import us.zoom.androidlib.R;

/**
 * Screen with one group of components, group 0, stacked in mContainer. Small dialogs show their
 * content in it.
 */
public abstract class SimpleComponentFragment extends BaseComponentFragment
{
    /**
     * Bound by ButterKnife in the base onCreateView before onSetupContainer runs, so createGroup
     * gets a live view.
     */
    @BindView(R.id.container) LinearLayout mContainer;

    @Override
    protected int getLayout()
    {
        return com.syrino.android.R.layout.container_scrolling_fragment;
    }

    @Override
    protected void onSetupContainer()
    {
        createGroup(0, mContainer);
    }

    @Override
    protected void onCreateComponents(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        ComponentGroup components = getComponentGroup(0);
        ViewGroup wrapper = getViewGroup(0);
        // Views are added in the group's order, so the order of onSetupComponents is the order on
        // screen.
        for (BaseComponent component : components)
        {
            View view = component.createView(inflater, wrapper, savedInstanceState);
            // A view that still has a parent must be detached first, or addView throws.
            if (view.getParent() != null) { ((ViewGroup) view.getParent()).removeView(view); }
            wrapper.addView(view);
        }
        // Runs once the whole group is in the wrapper.
        components.applyMargins(wrapper);
    }

    @Override
    protected void setBackgroundColor(@ColorInt int color)
    {
        mContainer.setBackgroundColor(color);
    }

    /**
     * Each component is appended in turn, so the arguments keep their order on screen.
     */
    public void addBodyComponent(BaseComponent... components)
    {
        for (BaseComponent component : components)
        {
            addComponent(0, component);
        }
    }

    /**
     * Once the views exist, a position past the end is clamped to the child count. For example, 7
     * among 3 views lands at 3.
     */
    public void addBodyComponent(int position, BaseComponent component)
    {
        addComponent(0, position, component);
    }

    /**
     * The view is detached only when the container is its direct parent.
     */
    public void removeBodyComponent(BaseComponent component)
    {
        removeComponent(0, component);
    }

    /**
     * Sets the margins on group 0, and onCreateComponents applies that group's margins to the
     * container.
     */
    public void withBodyMargins(@Nullable Integer left, @Nullable Integer right,
                                @Nullable Integer top, @Nullable Integer bottom)
    {
        getComponentGroup(0)
                .withLeftMargin(left).withRightMargin(right)
                .withTopMargin(top).withBottomMargin(bottom);
    }
}
