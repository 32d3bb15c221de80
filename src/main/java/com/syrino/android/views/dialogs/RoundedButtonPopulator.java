/*
 * Fluent styler for a button built from the text_view child of a FrameLayout, each setter
 * returning the populator so calls can be chained. Colour and stroke calls paint mBackground, the
 * GradientDrawable read from the text view's background, so that background must be a
 * GradientDrawable or the cast fails. setBackgroundDrawable swaps the drawable and reads it again,
 * so colour calls made after it apply to the new drawable and earlier ones are lost with the old
 * one.
 */
package com.syrino.android.views.dialogs;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

public class RoundedButtonPopulator
{
    private CustomTextView mTextView;
    /**
     * Always the text view's current background, so paint calls change what is drawn directly.
     */
    private GradientDrawable mBackground;

    public RoundedButtonPopulator(FrameLayout view)
    {
        mTextView = view.findViewById(R.id.text_view);
        mBackground = (GradientDrawable) mTextView.getBackground();
    }

    public RoundedButtonPopulator setBackgroundDrawable(int drawableRes)
    {
        mTextView.setBackground(ViewHelper.getDrawable(drawableRes));
        // Read again so that later paint calls go to the new drawable rather than the replaced
        // one.
        mBackground = (GradientDrawable) mTextView.getBackground();
        return this;
    }

    public RoundedButtonPopulator setBackground(int backgroundColor)
    {
        ColorPainter.paint(mBackground, backgroundColor);
        return this;
    }

    public RoundedButtonPopulator setBackgroundColor(int backgroundColor)
    {
        ColorPainter.paintColor(mBackground, backgroundColor);
        return this;
    }

    public RoundedButtonPopulator setBackgroundColor(String backgroundColor)
    {
        ColorPainter.paint(mBackground, backgroundColor);
        return this;
    }

    public RoundedButtonPopulator setStroke(int width, int strokeColor)
    {
        // The fill is painted with android.R.color.transparent before the outline, leaving only
        // the stroke visible.
        setBackground(android.R.color.transparent);
        ColorPainter.paintStroke(mBackground, width, strokeColor);
        return this;
    }

    public RoundedButtonPopulator setWidthAndHeight(int width, int height)
    {
        // Both arguments are resolved through ViewHelper.getDimen before being set as the layout
        // size.
        mTextView.setLayoutParams(ViewHelper.getViewLayoutParams(mTextView,
                                                                 ViewHelper.getDimen(width),
                                                                 ViewHelper.getDimen(height)));
        return this;
    }

    public RoundedButtonPopulator setWidthWrapContent()
    {
        // Only the width becomes WRAP_CONTENT; the current height is kept, so the view must
        // already have layout params.
        ViewGroup.LayoutParams layoutParams = mTextView.getLayoutParams();
        mTextView.setLayoutParams(ViewHelper.getViewLayoutParams(mTextView,
                                                                 ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                 layoutParams.height));
        return this;
    }

    public RoundedButtonPopulator setMinimumWidth(int width)
    {
        mTextView.setMinimumWidth(ViewHelper.getDimen(width));
        return this;
    }

    public RoundedButtonPopulator setMarginTop(int dimenRes)
    {
        ViewHelper.alterMargins(mTextView,
                                null,
                                null,
                                ViewHelper.getDimen(dimenRes),
                                null);
        return this;
    }

    public RoundedButtonPopulator setPaddingLeft(int dimenRes)
    {
        // Replaces only the left padding and keeps the other three sides as they are.
        mTextView.setPadding(ViewHelper.getDimen(dimenRes),
                             mTextView.getPaddingTop(),
                             mTextView.getPaddingRight(),
                             mTextView.getPaddingBottom());
        return this;
    }

    public RoundedButtonPopulator setPaddingRight(int dimenRes)
    {
        // Replaces only the right padding and keeps the other three sides as they are.
        mTextView.setPadding(mTextView.getPaddingLeft(),
                             mTextView.getPaddingTop(),
                             ViewHelper.getDimen(dimenRes),
                             mTextView.getPaddingBottom());
        return this;
    }

    public RoundedButtonPopulator setText(String text)
    {
        mTextView.setText(text);
        return this;
    }

    public RoundedButtonPopulator setText(int resourceId)
    {
        mTextView.setText(StringUtil.getString(resourceId));
        return this;
    }

    public RoundedButtonPopulator setTextColor(int resourceId)
    {
        mTextView.setTextColor(ViewHelper.getColor(resourceId));
        return this;
    }

    public RoundedButtonPopulator setTextSizeDp(int dimenRes)
    {
        // The value from getDimen is applied as pixels (COMPLEX_UNIT_PX), with no further scaling.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(dimenRes));
        return this;
    }

    public RoundedButtonPopulator setTag(Object tag)
    {
        mTextView.setTag(tag);
        return this;
    }

    public RoundedButtonPopulator setOnCLickListener(View.OnClickListener listener)
    {
        mTextView.setOnClickListener(listener);
        return this;
    }
}
