/*
 * Draws a percentage as a pie: a progress slice that starts at the top and sweeps clockwise, and a
 * background slice that fills the rest of the circle. Progress and both colours come from XML
 * attributes at construction or from the setters. Each setter stores its value, updates its Paint
 * where it has one, and invalidates so that onDraw repaints.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syrino.android.R;
import com.syrino.android.models.data.Community;
import com.syrino.android.views.utils.ViewHelper;

public class ProgressCircleView extends View
{
    private static final int defaultBackgroundColor = ViewHelper.getColor(R.color.grey_1);
    /**
     * Read once when the class loads, so a later change of community does not change this default.
     */
    private static final int defaultProgressColor = Community.current().getSecondaryColor();

    private Paint backgroundPaint = new Paint();
    private Paint progressPaint = new Paint();
    private RectF mRectF = new RectF();

    private int mProgress;
    private int backgroundColor;
    private int progressColor;

    public ProgressCircleView(Context context)
    {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        //Calculate drawing bounds inside the padding
        mRectF.top = getPaddingTop();
        // Bounds are recomputed on every draw, so the pie fits the current size minus padding; a
        // non-square area gives an oval.
        mRectF.right = getWidth() - getPaddingRight();
        mRectF.bottom = getHeight() - getPaddingBottom();
        mRectF.left = getPaddingLeft();

        // At 0 only the background slice is drawn, and at 100 only the progress slice.
        if (getProgress() != 0)
        {
            //Draw slice for progress
            canvas.drawArc(mRectF, -90, getProgressArcAngle(), true, progressPaint);
        }

        if(getProgress() != 100)
        {
            //Draw remaining background
            canvas.drawArc(mRectF, -90 - getBackgroundArcAngle(), getBackgroundArcAngle(), true, backgroundPaint);
        }
    }

    public void setProgress(int progress)
    {
        mProgress = progress;
        invalidate();
    }

    public int getProgress()
    {
        return mProgress;
    }

    public void setProgressColor(int color)
    {
        progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    public int getProgressColor()
    {
        return progressColor;
    }

    @Override
    public void setBackgroundColor(int color)
    {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        //noinspection ResourceType
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressCircleView, defStyleAttr, defStyleRes);

        setProgress(a.getInt(R.styleable.ProgressCircleView_pcv_progress, 0));
        // This is the class's own override of setBackgroundColor, so it sets the background slice
        // paint, not the view's background.
        setBackgroundColor(a.getColor(R.styleable.ProgressCircleView_pcv_backgroundColor, defaultBackgroundColor));
        setProgressColor(a.getColor(R.styleable.ProgressCircleView_pcv_progressColor, defaultProgressColor));

        a.recycle();
    }

    private float getProgressArcAngle()
    {
        // Progress is treated as a percentage, and the float division keeps fractions; for
        // example, 33 gives 0.33 * 360 = 118.8 degrees.
        float progressAngle = (float) mProgress / 100;
        return progressAngle * 360;
    }

    private float getBackgroundArcAngle()
    {
        return 360 - getProgressArcAngle();
    }
}
