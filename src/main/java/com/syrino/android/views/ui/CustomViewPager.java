/*
 * ViewPager that passes every touch through isSwipeAllowed before both intercepting and handling
 * it, so the swipeable-direction mode decides which drags reach the pager's own logic. For the
 * one-way modes the x of the down event is kept in downX, and each later event is compared against
 * it.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager whose swiping can be limited: SWIPE_ALL, SWIPE_NONE (pages change only from code),
 * SWIPE_TO_NEXT or SWIPE_TO_PREVIOUS.
 */
public class CustomViewPager extends ViewPager
{
    public static final int SWIPE_ALL = 0;
    public static final int SWIPE_NONE = 1;
    public static final int SWIPE_TO_NEXT = 2;
    public static final int SWIPE_TO_PREVIOUS = 3;

    /**
     * Holds one of the SWIPE_ constants; any other value behaves like SWIPE_ALL through the
     * default branch.
     */
    private int swipeableDirection = SWIPE_ALL;
    private float downX;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setSwipeableDirection(int direction)
    {
        swipeableDirection = direction;
    }

    public int getSwipeableDirection()
    {
        return swipeableDirection;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Short-circuits: a refused event never reaches the base class, so the pager neither
        // starts nor continues a drag.
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }

    /**
     * A drag to the left moves to the next page, a drag to the right to the previous one.
     */
    boolean isSwipeAllowed(MotionEvent event)
    {
        switch (swipeableDirection)
        {
            case SWIPE_NONE:
                return false;
            case SWIPE_TO_NEXT:
            case SWIPE_TO_PREVIOUS:
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                {
                    downX = event.getX();
                    return true;
                }
                float delta = event.getX() - downX;
                // Example: down at x=300 and a move to x=250 give delta -50, which SWIPE_TO_NEXT
                // allows and SWIPE_TO_PREVIOUS refuses; a zero delta passes both.
                return swipeableDirection == SWIPE_TO_NEXT ? delta <= 0 : delta >= 0;
            default:
                return true;
        }
    }
}
