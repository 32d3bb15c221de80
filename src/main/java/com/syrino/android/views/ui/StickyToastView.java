/*
 * Builds a horizontal row in code, with no inflated layout: a text view followed by an image view,
 * both wrap-content and centred vertically. The icon starts GONE with a start margin, so the title
 * alone sets the width until setRightIcon gets a non-zero resource. The title is held only by the
 * text view, so getTitle returns whatever that view currently shows.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

/**
 * A small pill that floats over a list ("New activity", "Mark all as read"): a title and an
 * optional icon on its right.
 */
public class StickyToastView extends LinearLayout
{
    private final CustomTextView titleView;
    private final ImageView rightIconView;

    public StickyToastView(Context context)
    {
        this(context, null);
    }

    public StickyToastView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StickyToastView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 8 dp converted to pixels for the current display and rounded, e.g. 16 px at density 2.
        // It is used only as the gap before the icon.
        int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));

        titleView = new CustomTextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.setMarginStart(spacing);
        rightIconView.setVisibility(View.GONE);
        addView(rightIconView, iconParams);
    }

    public void setTitle(CharSequence title)
    {
        titleView.setText(title);
    }

    public CharSequence getTitle()
    {
        return titleView.getText();
    }

    public void setRightIcon(@DrawableRes int drawableRes)
    {
        rightIconView.setImageResource(drawableRes);
        // A resource id of 0 means no icon. The view then goes GONE, and a GONE child's margin
        // adds no space to the LinearLayout, so the title stands alone.
        rightIconView.setVisibility(drawableRes == 0 ? View.GONE : View.VISIBLE);
    }
}
