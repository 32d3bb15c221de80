/*
 * A RelativeLayout whose drawing is clipped to a rounded rectangle the size of the view, with the
 * corner radius taken from an XML attribute. The clip path is rebuilt on each size change and
 * applied in draw around the normal drawing. Draw also absorbs one kind of runtime failure and
 * logs it to Crashlytics. Touch interception can be handed to an external listener.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.R;
import com.syrino.android.views.callbacks.OnInterceptTouchListener;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Relative Layout that clips to a rounded rect
 */
public class RoundedRelativeLayout extends RelativeLayout
{
    /**
     * Stays 0 when the view is constructed without attributes, which makes the clip a plain
     * rectangle.
     */
    private float mCornerRadius;
    /**
     * Null until the first size change, so anything drawn before layout is not clipped.
     */
    private Path mPath;

    private OnInterceptTouchListener interceptTouchListener;

    public RoundedRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            //noinspection ResourceType
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout, defStyle, 0);
            mCornerRadius = a.getDimensionPixelSize(R.styleable.RoundedRelativeLayout_cornerRadius, 0);
            a.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.save();
        // save and restore bracket the clip so it stays confined to this view's drawing.
        if (mPath != null) canvas.clipPath(mPath);

        try
        {
            super.draw(canvas);
        }
        catch (RuntimeException e)
        {
            // Only a recycled-bitmap error is swallowed: the current fragment tag and this view's
            // hierarchy are logged to Crashlytics and the canvas is still restored. Any other
            // runtime exception propagates.
            if(e.getMessage() != null && e.getMessage().contains("trying to use a recycled bitmap"))
            {
                FirebaseCrashlytics.getInstance().log(String.format("Tried to used recycled bitmap in Fragment %s",
                        FragmentNavigator.getCurrentFragmentTag()));

                FirebaseCrashlytics.getInstance().log(ViewHelper.getViewHierarchyDetailedString(this));
            }
            else
            {
                throw e;
            }
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers the whole view, from 0,0 to the new width and height.
        RectF rect = new RectF(0, 0, w, h);

        mPath = new Path();
        mPath.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        mPath.close();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (interceptTouchListener != null)
        {
            // When a listener is set, its answer fully replaces RelativeLayout's own interception
            // decision.
            return interceptTouchListener.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener)
    {
        this.interceptTouchListener = listener;
    }
}
