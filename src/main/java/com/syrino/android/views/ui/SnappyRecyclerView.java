/*
 * Recycler view that replaces the default fling with a smooth scroll to the position its
 * SnappyLinearLayoutManager computes from the fling velocity; any other layout manager gets the
 * standard fling.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.views.widgets.SnappyLinearLayoutManager;

/**
 * Recycler view whose flings end on the item that its SnappyLinearLayoutManager picks.
 */
public class SnappyRecyclerView extends RecyclerView
{
    public SnappyRecyclerView(Context context)
    {
        this(context, null);
    }

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY)
    {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof SnappyLinearLayoutManager)
        {
            smoothScrollToPosition(((SnappyLinearLayoutManager) layoutManager).getPositionForVelocity(velocityX, velocityY));
            // Returning true reports the fling as handled, so the base fling never runs alongside
            // the smooth scroll.
            return true;
        }
        return super.fling(velocityX, velocityY);
    }
}
