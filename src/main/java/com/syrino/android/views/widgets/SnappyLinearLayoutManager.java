package com.syrino.android.views.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager that picks the item a fling ends on; SnappyRecyclerView scrolls to it.
 */
public abstract class SnappyLinearLayoutManager extends LinearLayoutManager
{
    public SnappyLinearLayoutManager(Context context)
    {
        super(context);
    }

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    /**
     * The adapter position that a fling of this velocity, in pixels per second, ends on.
     */
    public abstract int getPositionForVelocity(int velocityX, int velocityY);
}
