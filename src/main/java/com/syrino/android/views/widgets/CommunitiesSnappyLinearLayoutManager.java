/*
 * Chooses which adapter position a fling should snap to, and scrolls there with a decelerating
 * LinearSmoothScroller, on top of SnappyLinearLayoutManager. getPositionForVelocity passes the
 * velocity through flingDuration, flingDistance and computeTargetPosition. For horizontal layouts
 * it then moves mCurrentPosition at most one step toward that target and reports it to the
 * optional listener. smoothScrollToPosition sets mCurrentPosition to the requested position as
 * soon as the scroll starts, so getCurrentPosition returns the last fling result or requested
 * target, not what is settled on screen.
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

public class CommunitiesSnappyLinearLayoutManager extends SnappyLinearLayoutManager
{
    /**
     * Optional. Only the four-argument constructor sets it, so with the one-argument constructor
     * it stays null and every notification is skipped.
     */
    private MNConsumer<Integer> positionListener;

    //****************************************************************************************
    // Begin:Fling Physics
    //****************************************************************************************

    private double flingScale;

    // Log base 0.9 of 0.78 is the exponential decay used for scrolling friction
    private final static float decayExponent = (float) (Math.log(0.78) / Math.log(0.9));

    /**
     * Starts at 0. A horizontal fling changes it by at most one per call, and
     * smoothScrollToPosition overwrites it directly.
     */
    private int mCurrentPosition = 0;

    public CommunitiesSnappyLinearLayoutManager(Context context)
    {
        super(context);
        initScrollPhysics(context);
    }

    public CommunitiesSnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, MNConsumer<Integer> positionListener)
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
        // Computed once in each constructor from display density times fixed constants.
        // flingDistance and flingDuration both multiply or divide by it, so it must be set before
        // any fling is handled.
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
            // Uses the second laid-out child as the reference when the first child's left edge
            // lies more than half the screen width past the left side.
            if (getChildAt(0).getLeft() + Config.getScreenWidth() / 2 < 0)
            {
                idx = 1;
            }

            int position = computeTargetPosition(velocityX, getChildAt(idx).getWidth(), getPosition(getChildAt(idx)));

            // Steps one item toward the target however far away it is: with mCurrentPosition 3, a
            // target of 5 gives 4 and a target of 1 gives 2.
            if (position > mCurrentPosition)
            {
                mCurrentPosition++;
            }
            else if (position < mCurrentPosition)
            {
                mCurrentPosition--;
            }

            if (positionListener != null)
            {
                positionListener.accept(mCurrentPosition);
            }

            return mCurrentPosition;
        }
        else
        {
            // Vertical flings measure against the first child only and leave both mCurrentPosition
            // and the listener untouched.
            return computeTargetPosition(velocityY, getChildAt(0).getHeight(), getPosition(getChildAt(0)));
        }
    }

    /**
     * The travel ratio distance/sizeOfView is capped at 1, so the result is currentPosition or its
     * immediate neighbour. Backward from 5, a ratio of 0.4 gives ceil(4.6) = 5 and a ratio of 1.7
     * gives 4, floored at 0. Forward, 5 + 0.4 truncates to 5 and a ratio of 1 or more gives 6,
     * capped at getItemCount() - 1.
     */
    private int computeTargetPosition(int velocity, int sizeOfView, int currentPosition)
    {
        double distance = flingDistance(velocity);
        if (velocity < 0)
        {
            return (int) Math.max(Math.ceil((float) currentPosition - Math.min(distance / sizeOfView, 1)), 0);
        }
        else
        {
            return (int) Math.min(currentPosition + Math.min(distance / sizeOfView, 1), getItemCount() - 1);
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
                return CommunitiesSnappyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action)
            {
                // With SNAP_TO_START, dx and dy are the offsets that put the target's leading edge
                // on the start bound. Their straight-line length sets the deceleration time.
                int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
                int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                int time = calculateTimeForDeceleration(distance);
                // A distance of 0 gives a time of 0, and then no update is sent.
                if (time > 0)
                {
                    action.update(-dx, -dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference)
            {
                // Returns 0 when the layout cannot scroll horizontally, so vertical lists snap
                // through dy alone. Otherwise it measures against the plain left and right
                // padding.
                final RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (!layoutManager.canScrollHorizontally())
                {
                    return 0;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                final int left = layoutManager.getDecoratedLeft(view) - params.leftMargin;
                final int right = layoutManager.getDecoratedRight(view) + params.rightMargin;
                final int start = layoutManager.getPaddingLeft();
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

        startSmoothScroll(smoothScroller);

        // Assigned when the scroll starts, not when it finishes, and without calling
        // positionListener.
        mCurrentPosition = position;
    }

    /** Calculate the distance for the given velocity */
    private double flingDistance(double velocity)
    {
        // l is the natural log of 0.35·|velocity| over friction times flingScale. A velocity of 0
        // makes l negative infinity, and since decayExponent/(decayExponent - 1) is positive
        // (about 1.74), the exponential gives a distance of 0.
        double l = flingDuration(velocity);
        double decelMinusOne = decayExponent - 1.0;

        return ViewConfiguration.getScrollFriction() * flingScale *
                Math.exp(decayExponent / decelMinusOne * l);
    }

    /** Calculate the logarithmic deceleration factor for the given velocity */
    private double flingDuration(double velocity)
    {
        // Negative for slow flings and positive for fast ones; flingDistance raises its effect by
        // the decay ratio.
        return Math.log(0.35f * Math.abs(velocity) / (ViewConfiguration.getScrollFriction() * flingScale));
    }

    //****************************************************************************************
    // End:Fling Physics
    //****************************************************************************************
}
