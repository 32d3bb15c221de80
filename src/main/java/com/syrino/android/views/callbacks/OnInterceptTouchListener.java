package com.syrino.android.views.callbacks;

import android.view.MotionEvent;

/**
 * Decides in place of a view group whether it intercepts a touch event.
 */
public interface OnInterceptTouchListener
{
    boolean onInterceptTouchEvent(MotionEvent event);
}
