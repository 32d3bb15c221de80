/*
 * Hosts a single group of components, group 0, in a vertical container inside a NestedScrollView,
 * with methods to fill, restyle and scroll it. onSetupContainer registers the group with
 * mContainer and forwards scroll and touch events to the overridable onScroll and onScrollTouch
 * hooks. onCreateComponents inflates each component of the group into the container and then
 * applies the group's margins.
 */
package com.syrino.android.views.fragments.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

import us.zoom.androidlib.R;

public abstract class ScrollingComponentFragment extends BaseComponentFragment
{
    @BindView(com.syrino.android.R.id.scroll_container)
    NestedScrollView mScrollContainer;
    @BindView(R.id.container)
    LinearLayout mContainer;

    /* Scrolling Events */
    protected boolean onScrollTouch(MotionEvent event) {return false;}

    /**
     * Empty by default, so any reaction to scrolling comes from subclasses.
     */
    protected void onScroll(int newX, int newY, int oldX, int oldY) { }

    @Override
    protected void onSetupContainer()
    {
        Timber.d("Initializing Scrolling Container...");
        // Everything, body included, is group 0 here, unlike the three-group full layout.
        createGroup(0, mContainer);

        mScrollContainer.setOnScrollChangeListener(this::handleScrollChange);
        ViewHelper.setOnTouchToViews(this::handleTouch, mScrollContainer);
    }

    private void handleScrollChange(NestedScrollView view, int newX, int newY, int oldX, int oldY)
    {
        onScroll(newX, newY, oldX, oldY);
    }

    private Boolean handleTouch(View v, MotionEvent event)
    {
        return onScrollTouch(event);
    }

    @Override
    protected void onCreateComponents(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        Timber.d("Creating Scrolling Container Components...");
        ComponentGroup components = getComponentGroup(0);
        ViewGroup wrapper = getViewGroup(0);
        // Messages are built with StringUtil.formatTemplate before they are logged.
        Timber.d(StringUtil.formatTemplate("Creating {0} Components", components.size()));
        for (BaseComponent component : components) {
            Timber.d(StringUtil.formatTemplate("Creating {0}", component.getClass().getSimpleName()));
            View view = component.createView(inflater, wrapper, savedInstanceState);
            // A view that already has a parent is detached first, because addView throws
            // IllegalStateException otherwise.
            if (view.getParent() != null) { ((ViewGroup) view.getParent()).removeView(view); }
            wrapper.addView(view);
        }
        // Margins are applied after all views are in the container.
        components.applyMargins(wrapper);
    }

    /**
     * Adds each argument to group 0 in order.
     */
    public void addBodyComponent(BaseComponent... components)
    {
        for (BaseComponent component : components) {
            addComponent(0, component);
        }
    }

    public void removeBodyComponent(BaseComponent component) { removeComponent(0, component); }

    public void replaceBodyComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(0, oldComponent, newComponents);
    }

    public void clearBodyComponents() { clearComponents(0); }

    public void withBodyMargins(@Nullable Integer left, @Nullable Integer right,
                                @Nullable Integer top, @Nullable Integer bottom)
    {
        getComponentGroup(0)
                .withLeftMargin(left).withRightMargin(right)
                .withTopMargin(top).withBottomMargin(bottom);
    }

    public void scrollToComponent(BaseComponent component, boolean alignedToTop)
    {
        if (component == null) {
            Timber.d("Null component provided for scrolling");
            return;
        }

        if (component.getRootView() == null) {
            Timber.d("Component does not have a view yet for targeting scrolling");
            return;
        }

        View view = component.getRootView();
        // Example: aligning a bottom edge at 1500 in a container 600 tall scrolls to y = 900.
        int y = alignedToTop ? view.getTop() : view.getBottom() - mScrollContainer.getHeight();

        mScrollContainer.smoothScrollTo(0, y);
    }

    public void scrollToTop()
    {
        mScrollContainer.scrollTo(0, 0);
    }

    /**
     * Returns false for a null component or one without a view yet; otherwise ViewHelper checks
     * its view against the container's vertical bounds.
     */
    public boolean isWithinScrollBounds(BaseComponent component)
    {
        if (component == null) {
            Timber.d("Null component provided for scrolling");
            return false;
        }

        if (component.getRootView() == null) {
            Timber.d("Component does not have a view yet for checking scroll bounds");
            return false;
        }

        return ViewHelper.isViewInVerticalBound(mScrollContainer, component.getRootView());
    }

    /**
     * Colors the container view that holds the components.
     */
    public void withBodyBackgroundColor(@ColorInt int color)
    {
        getViewGroup(0).setBackgroundColor(color);
    }

    @Override
    protected int getLayout() { return com.syrino.android.R.layout.container_scrolling_fragment; }

}
