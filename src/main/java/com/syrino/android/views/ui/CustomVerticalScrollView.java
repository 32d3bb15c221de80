/*
 * Vertical scroll view that decides at the start of each touch whether its ancestors may intercept
 * the gesture: they may not while this view still has content to scroll either way.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view around a text input: while it can scroll, its parents don't take the drag away
 * from it.
 */
public class CustomVerticalScrollView extends ScrollView
{
    public CustomVerticalScrollView(Context context)
    {
        super(context);
    }

    public CustomVerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
        {
            // Direction 1 tests for room below and -1 for room above; content that fits entirely
            // gives false, so a parent scroller can take the drag.
            boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
            getParent().requestDisallowInterceptTouchEvent(canScroll);
        }
        return super.onInterceptTouchEvent(event);
    }
}
