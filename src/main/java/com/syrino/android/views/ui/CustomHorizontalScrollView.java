/*
 * Horizontal scroller whose constructors all chain to the three-argument one, so the scroll bar is
 * always turned off.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view of the badge list; it shows no scroll bar.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView
{
    public CustomHorizontalScrollView(Context context)
    {
        this(context, null);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Runs after super, so it wins over any scroll bar setting that the layout attributes
        // applied.
        setHorizontalScrollBarEnabled(false);
    }
}
