/*
 * Shows a small badge that is either a tinted circle icon or a square holding a count, sized by
 * one of four size codes. The tint is the current community's secondary colour or a stored space
 * or custom colour. Construction inflates the layout, binds the three child views through
 * ButterKnife, then applies the style, size and count read from XML attributes, in that order. The
 * tint is painted only inside setStyle, so the colour setters store a colour and a flag and then
 * re-run setStyle with the stored style. getBackgroundColor chooses between the two colour sources
 * at the moment of painting.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IndicatorView extends FrameLayout
{
    /**
     * Pixel sizes are resolved once when the class loads. The two tiny values are the icon's width
     * and height for the tiny circle sizes.
     */
    public static final int DEFAULT_DIMEN = ViewHelper.getDimen(R.dimen.pixel_12dp);
    public static final int TINY_CIRCLE_DIMEN = ViewHelper.getDimen(R.dimen.pixel_10dp);
    public static final int EXTRA_TINY_CIRCLE_DIMEN = ViewHelper.getDimen(R.dimen.pixel_6dp);

    /**
     * Int codes passed to setStyle. The integer read from the style XML attribute is interpreted
     * with these same values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int CIRCLE = 0, SQUARE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Size
    {
        int SMALL_TEXT = 0, LARGE_TEXT = 1, TINY_CIRCLE = 2, EXTRA_TINY_CIRCLE = 3;
    }

    /**
     * Selects where getBackgroundColor takes the tint from: COMMUNITY reads the community colour
     * at paint time, SPACE returns customColor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Color
    {
        int COMMUNITY = 0, SPACE = 1;
    }

    @BindView(R.id.indicator_layout) FrameLayout mLayout;
    @BindView(R.id.indicator_text) CustomTextView mIndicatorText;
    @BindView(R.id.indicator_icon) ImageView mIndicatorIcon;

    private Unbinder mUnbinder;

    private int mStyle;
    private int mSize = Size.SMALL_TEXT;
    private int mCount;
    /**
     * Starts in COMMUNITY mode, so customColor is ignored until a colour setter switches the flag
     * to SPACE.
     */
    private int autoColorFlag = Color.COMMUNITY;
    private int customColor = Community.current().getSecondaryColor();

    public IndicatorView(Context context)
    {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setStyle(@Style int style)
    {
        // The style is stored so that the colour setters can re-run this method to repaint with a
        // new tint.
        mStyle = style;

        // A code other than the two cases below changes no child views and only repaints the
        // layout background.
        switch (style)
        {
            case Style.CIRCLE:
                ViewHelper.showViews(mIndicatorIcon);
                ViewHelper.removeViews(mIndicatorText);

                mLayout.setBackground(ViewHelper.getDrawable(R.drawable.light_circle));

                // In circle style the icon itself is tinted. In square style, below, the text
                // view's background drawable is tinted instead.
                ColorPainter.paintColor(mIndicatorIcon, getBackgroundColor());
                break;
            case Style.SQUARE:
                ViewHelper.showViews(mIndicatorText);
                ViewHelper.removeViews(mIndicatorIcon);

                mLayout.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill_no_padding));

                ColorPainter.paintColor(mIndicatorText.getBackground(), getBackgroundColor());
                break;
        }
        // Runs after a new layout background has been set by the chosen case, so the white paint
        // lands on the drawable for the current style.
        ColorPainter.paint(mLayout.getBackground(), R.color.white);
    }

    public void setSize(@Size int size)
    {
        mSize = size;

        // The text sizes set the text appearance and padding. The tiny sizes only resize the icon
        // to TINY_CIRCLE_DIMEN or EXTRA_TINY_CIRCLE_DIMEN square and make the layout background
        // transparent.
        switch (size)
        {
            case Size.LARGE_TEXT:
                mIndicatorText.setTextAppearance(R.style.TextStyle4_White_Regular);
                ViewHelper.alterPadding(mIndicatorText, ViewHelper.getDimen(R.dimen.pixel_5dp), ViewHelper.getDimen(R.dimen.pixel_5dp), null, null);

                ColorPainter.paint(mLayout.getBackground(), R.color.white);
                break;
            case Size.SMALL_TEXT:
                mIndicatorText.setTextAppearance(R.style.TextStyle6_White_Regular);
                ViewHelper.alterPadding(mIndicatorText, ViewHelper.getDimen(R.dimen.pixel_2dp), ViewHelper.getDimen(R.dimen.pixel_2dp), null, null);

                ColorPainter.paint(mLayout.getBackground(), R.color.white);
                break;
            case Size.TINY_CIRCLE:
                ViewHelper.alterViewDimensions(mIndicatorIcon, TINY_CIRCLE_DIMEN, TINY_CIRCLE_DIMEN);
                ColorPainter.paint(mLayout.getBackground(), R.color.transparent);
                break;
            case Size.EXTRA_TINY_CIRCLE:
                ViewHelper.alterViewDimensions(mIndicatorIcon, EXTRA_TINY_CIRCLE_DIMEN, EXTRA_TINY_CIRCLE_DIMEN);
                ColorPainter.paint(mLayout.getBackground(), R.color.transparent);
                break;
        }
    }

    public void setSpaceColor(SpaceInfo space)
    {
        // A null space or a network space falls back to the community colour. Any other space
        // supplies its own background colour.
        if (space == null || space.isNetwork())
        {
            customColor = Community.current().getSecondaryColor();
            autoColorFlag = Color.COMMUNITY;
        }
        else
        {
            customColor = space.getBgColor();
            autoColorFlag = Color.SPACE;
        }

        // Re-applies the stored style because the tint is only painted inside setStyle.
        setStyle(mStyle);
    }

    public void setCustomColor(int color)
    {
        customColor = color;
        // Sets the SPACE flag so that getBackgroundColor returns this colour instead of the
        // community one.
        autoColorFlag = Color.SPACE;

        setStyle(mStyle);
    }

    public void setCount(int count)
    {
        mCount = count;

        // Only the square style shows text. In circle style the count is stored but nothing is
        // displayed.
        if (mStyle == Style.SQUARE)
        {
            // Counts above 999 show the upper-cased symbol_star string instead of digits. For
            // example, 1000 shows the symbol and 999 shows "999"; zero and negative counts print
            // as digits.
            if (mCount > 999)
            {
                mIndicatorText.setText(StringUtil.getString(R.string.symbol_star).toUpperCase());
            }
            else
            {
                mIndicatorText.setText(String.valueOf(mCount));
            }
        }
    }

    public int getCount() {return mCount;}

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        View view = View.inflate(context, R.layout.indicator_view, this);
        // Binding must come before the setters below, since each of them touches the bound child
        // views.
        mUnbinder = ButterKnife.bind(this, view);

        //noinspection ResourceType
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyleAttr, defStyleRes);

        // Style is applied before size, so the background paint chosen by setSize is the last one
        // applied. The defaults are CIRCLE, SMALL_TEXT and a count of 0.
        setStyle(a.getInt(R.styleable.IndicatorView_style, Style.CIRCLE));
        setSize(a.getInt(R.styleable.IndicatorView_size, Size.SMALL_TEXT));
        setCount(a.getInt(R.styleable.IndicatorView_count, 0));

        a.recycle();
    }

    private int getBackgroundColor()
    {
        // In COMMUNITY mode the community colour is read afresh on every repaint, not taken from
        // customColor.
        if (autoColorFlag == Color.SPACE)
        {
            return customColor;
        }
        else
        {
            return Community.current().getSecondaryColor();
        }
    }
}
