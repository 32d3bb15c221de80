package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorKt;

/**
 * Indeterminate loading spinner. Its size is an icon size in dp (0 keeps the layout's size) and
 * its colour is COLOR_LIGHT (white, for dark backgrounds) or COLOR_DARK (grey, for light ones).
 */
public class SpinnerView extends ProgressBar
{
    public static final int COLOR_LIGHT = 0;
    public static final int COLOR_DARK = 1;

    private int size = 0;
    private int color = COLOR_DARK;

    public SpinnerView(Context context)
    {
        this(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        setColor(color);
    }

    public int getSize()
    {
        return size;
    }

    public SpinnerView setSize(int sizeDp)
    {
        size = sizeDp;
        requestLayout();
        return this;
    }

    public int getColor()
    {
        return color;
    }

    public SpinnerView setColor(int color)
    {
        this.color = color;
        int colorRes = color == COLOR_LIGHT ? R.color.white : R.color.grey_4;
        setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorRes)));
        return this;
    }

    /**
     * A light foreground colour (shown on a dark background) takes the light spinner, any other
     * colour the dark one.
     */
    public void setAppropriateColorForFg(int foregroundColor)
    {
        setColor(ColorKt.isNearWhite(foregroundColor) ? COLOR_LIGHT : COLOR_DARK);
    }

    /**
     * A spinner keeps no state, and in IconWithTextView it shares its id with the views beside it,
     * whose saved state is not a ProgressBar's.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
    {
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (size > 0)
        {
            int pixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                    getResources().getDisplayMetrics()));
            setMeasuredDimension(pixels, pixels);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
