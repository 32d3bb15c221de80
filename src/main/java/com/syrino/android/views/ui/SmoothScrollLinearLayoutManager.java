/*
 * Linear layout manager, never reversed, whose smoothScrollToPosition builds a
 * LinearSmoothScroller that snaps the target to the start edge on both axes at a fixed speed. Its
 * vertical scrolling can be gated by a flag.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smooth scroll ends with the target item at the start, and whose
 * vertical scrolling can be switched off.
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager
{
    /** Milliseconds a smooth scroll takes per inch. */
    private static final float MILLISECONDS_PER_INCH = 50f;

    /**
     * Only narrows the base answer: when true, vertical scrolling still depends on the
     * orientation.
     */
    private boolean verticalScrollingEnabled = true;

    public SmoothScrollLinearLayoutManager(Context context, int orientation)
    {
        super(context, orientation, false);
    }

    public void enableVerticalScrolling()
    {
        verticalScrollingEnabled = true;
    }

    public void disableVerticalScrolling()
    {
        verticalScrollingEnabled = false;
    }

    @Override
    public boolean canScrollVertically()
    {
        return verticalScrollingEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext())
        {
            @Override
            protected int getVerticalSnapPreference()
            {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference()
            {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // The value is milliseconds per pixel. On a 480 dpi screen, 50 / 480 ≈ 0.104 ms
                // per pixel, so a 1000-pixel scroll takes about 104 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // A new scroller is made for each call; startSmoothScroll stops any smooth scroll already
        // running.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
