package com.syrino.android.views.fragments.component;

import androidx.core.widget.NestedScrollView;

import com.syrino.android.views.component.BaseComponent;

/**
 * Full component screen topped by a special header, such as the collapsing
 * DynamicTitleHeaderComponent, which always sits first in the pinned header. Scroll changes of the
 * body can be listened to.
 */
public abstract class DynamicComponentFragment extends FullComponentFragment
{
    private BaseComponent mSpecialHeaderComponent;
    private NestedScrollView.OnScrollChangeListener mScrollListener;

    /**
     * Replaces the special header set before.
     */
    public void setSpecialHeaderComponent(BaseComponent component)
    {
        if (mSpecialHeaderComponent != null)
        {
            removeHeaderComponent(mSpecialHeaderComponent);
        }
        mSpecialHeaderComponent = component;
        addComponent(0, 0, component);
    }

    public void setScrollListener(NestedScrollView.OnScrollChangeListener listener)
    {
        mScrollListener = listener;
    }

    @Override
    protected void onScroll(int newX, int newY, int oldX, int oldY)
    {
        super.onScroll(newX, newY, oldX, oldY);
        if (mScrollListener != null)
        {
            mScrollListener.onScrollChange(mScrollContainer, newX, newY, oldX, oldY);
        }
    }
}
