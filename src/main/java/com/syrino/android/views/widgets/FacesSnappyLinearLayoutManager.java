/*
 * Chooses a snap position from fling velocity and scrolls there with a decelerating
 * LinearSmoothScroller. Horizontal targets are aligned a quarter of the screen width in from the
 * left padding. getPositionForVelocity feeds the velocity through flingDuration, flingDistance and
 * computeTargetPosition. It then stores the full target in mCurrentPosition and passes it to the
 * optional listener, so a strong fling can skip several items. smoothScrollToPosition only starts
 * the scroll and leaves mCurrentPosition as it was.
 */
package com.syrino.android.views.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.models.configs.Config;
import com.syrino.android.presenters.callbacks.MNConsumer;

public class FacesSnappyLinearLayoutManager extends SnappyLinearLayoutManager
{
    /**
     * Null unless the four-argument constructor is used, in which case it is notified on every
     * horizontal fling.
     */
    private MNConsumer<Integer> positionListener;

    //****************************************************************************************
    // Begin:Fling Physics
    //****************************************************************************************

    private double flingScale;

    // Log base 0.9 of 0.78 is the exponential decay used for scrolling friction
    private final static float decayExponent = (float) (Math.log(0.78) / Math.log(0.9));

    /**
     * Written only by horizontal flings in getPositionForVelocity. Programmatic scrolls do not
     * change it.
     */
    private int mCurrentPosition = 0;

    public FacesSnappyLinearLayoutManager(Context context)
    {
        super(context);
        initScrollPhysics(context);
    }

    public FacesSnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, MNConsumer<Integer> positionListener)
    {
        super(context, orientation, reverseLayout);
        initScrollPhysics(context);
        this.positionListener = positionListener;
    }

    public int getCurrentPosition()
    {
        return mCurrentPosition;
    }

    private void initScrollPhysics(Context context)
    {
        // Derived once from display density, and required by both fling helpers before any fling
        // is computed.
        flingScale = context.getResources().getDisplayMetrics().density * 386.0885886511961 * 160.0 * 0.84;
    }

    @Override
    public int getPositionForVelocity(int velocityX, int velocityY)
    {
        if (getChildCount() == 0)
        {
            return 0;
        }
        else if (getOrientation() == HORIZONTAL)
        {
            int idx = 0;
            
            // Picks the second child when exactly three children are laid out or, with more than
            // one child, the first child's left edge is off screen.
            if (getChildCount() == 3 || (getChildCount() > 1 && getChildAt(0).getLeft() < 0))
            {
                idx = 1;
            }

            int position = computeTargetPosition(velocityX, getChildAt(idx).getWidth(), getPosition(getChildAt(idx)));

            // The computed target is stored directly, with no one-step limit.
            mCurrentPosition = position;

            if (positionListener != null)
            {
                positionListener.accept(position);
            }

            return mCurrentPosition;
        }
        else
        {
            // The vertical path uses the first child and neither stores nor reports its result.
            return computeTargetPosition(velocityY, getChildAt(0).getHeight(), getPosition(getChildAt(0)));
        }
    }

    /**
     * The ratio distance/sizeOfView is not capped, so the result can jump several items. Backward
     * from 5 with a ratio of 2.5 gives ceil(2.5) = 3, floored at 0. Forward from 5 with a ratio of
     * 2.5 gives 7.5, truncated to 7 and capped at getItemCount() - 1.
     */
    private int computeTargetPosition(int velocity, int sizeOfView, int currentPosition)
    {
        double distance = flingDistance(velocity);
        if (velocity < 0)
        {
            return (int) Math.max(Math.ceil((float) currentPosition - (distance / (float) sizeOfView)), 0);
        }
        else
        {
            return (int) Math.min(currentPosition + (distance / sizeOfView), getItemCount() - 1);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position)
    {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition)
            {
                return FacesSnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action)
            {
                // Under SNAP_TO_START, dx puts the item's left edge on the inset start bound from
                // calculateDxToMakeVisible.
                int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
                int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                int time = calculateTimeForDeceleration(distance);
                // A zero-length move gives a time of 0, and no action update is issued.
                if (time > 0)
                {
                    action.update(-dx, -dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference)
            {
                final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (!layoutManager.canScrollHorizontally())
                {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                final int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
                final int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
                // Shifts the snap line a quarter of the screen width right of the padding. With a
                // screen 1080 wide and no padding, an item whose left edge is at 600 snaps to 270,
                // a scroll of 330.
                final int start = layoutManager.getPaddingLeft() + Config.getScreenWidth() / 4;
                final int end = layoutManager.getWidth() - layoutManager.getPaddingRight();

                return calculateDtToFit(left, right, start, end, snapPreference);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(position);

        // Unlike the fling path, this neither updates mCurrentPosition nor calls positionListener.
        startSmoothScroll(smoothScroller);
    }

    /** Calculate the distance for the given velocity */
    private double flingDistance(double velocity)
    {
        // If the velocity is 0, l is negative infinity and the resulting distance is 0, so the
        // fling stays on its current item.
        double l = flingDuration(velocity);
        double decelMinusOne = decayExponent - 1.0;

        return ViewConfiguration.getScrollFriction() * flingScale *
                Math.exp(decayExponent / decelMinusOne * l);
    }

    /** Calculate the logarithmic deceleration factor for the given velocity */
    private double flingDuration(double velocity)
    {
        // The same velocity gives the same value on every call, because the friction and
        // flingScale used here never change after construction.
        return Math.log(0.35f * Math.abs(velocity) / (ViewConfiguration.getScrollFriction() * flingScale));
    }

    //****************************************************************************************
    // End:Fling Physics
    //****************************************************************************************
}
