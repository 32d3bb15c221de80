/*
 * A fixed-height footer bar that lays out a "more" icon, a left text, a weighted spacer and a
 * right text, in that order. The constructor adds the four children, hides both texts and applies
 * the dark style. Callers then switch the left slot between the icon and the text: each show
 * method hides the other item. Icon clicks go through moreMenuClickListener, which is read on
 * every click, so it can be set any time after construction. setStyle repaints the background, the
 * icon and both texts together.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.views.utils.ViewHelper

/**
 * These are resolved once, on first use of this file's top-level values, and shared by every
 * instance; setStyle reads them.
 */
internal val transparentColor = ViewHelper.getColor(R.color.transparent)
internal val translucentWhiteColor = R.color.white_alpha20.getColor()
internal val darkGreyColor = R.color.grey_8.getColor()
internal val lightGreyTintColor = R.color.grey_5_alpha10.getColor()
internal val greyColor = R.color.grey_5.getColor()

class DiscoveryBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val moreIcon: IconView = IconView(context)
    private val leftText: CustomTextView = CustomTextView(context)
    private val spacer: Space = Space(context)
    private val rightText: CustomTextView = CustomTextView(context)
    // The icon's handler, installed in init, forwards to whatever is stored here. While it is
    // null, clicks do nothing.
    private var moreMenuClickListener: OnClickListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL

        addView(moreIcon)
        addView(leftText)
        addView(spacer)
        addView(rightText)

        this.background = ViewHelper.getDrawable(R.drawable.card_rectangle_bottom)

        moreIcon.iconSize = 24
        moreIcon.setImageResource(R.drawable.more_24)
        moreIcon.setMargins(left = ViewHelper.getDimen(R.dimen.pixel_5dp))
        moreIcon.setOnClickListener { moreMenuClickListener?.onClick(moreIcon) }

        leftText.setMargins(left = ViewHelper.getDimen(R.dimen.pixel_15dp))
        leftText.gone()

        // The spacer takes all remaining width, pushing the right text to the end
        (spacer.layoutParams as LayoutParams).apply {
            // The cast holds because addView gave the spacer LinearLayout params. A zero width
            // with weight 1 lets the spacer absorb only the width the other children leave.
            width = 0
            weight = 1f
        }.let {
            // Assigning the params back makes the spacer request a new layout with the changed
            // weight.
            spacer.layoutParams = it
        }

        rightText.gone()
        rightText.setMargins(right = ViewHelper.getDimen(R.dimen.pixel_15dp))

        // This runs last because it paints the background set above, as well as the icon and
        // texts.
        setStyle(Style.DARK)
    }

    // The height is forced to exactly HEIGHT whatever the parent offers, while the width keeps the
    // parent's spec.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY))
    }

    fun setStyle(@Style style: Int) {
        when (style) {
            Style.DARK -> {
                ColorPainter.paintColor(background, translucentWhiteColor)
                ColorPainter.paintColor(moreIcon, darkGreyColor)
                leftText.setTextColor(darkGreyColor)
                rightText.setTextColor(darkGreyColor)

            }

            Style.TRANSPARENT -> {
                ColorPainter.paintColor(background, transparentColor)
                ColorPainter.paintColor(moreIcon, darkGreyColor)
                leftText.setTextColor(darkGreyColor)
                rightText.setTextColor(darkGreyColor)
            }

            else -> {
                // LIGHT and any unrecognised value land here.
                ColorPainter.paintColor(background, lightGreyTintColor)
                ColorPainter.paintColor(moreIcon, greyColor)
                leftText.setTextColor(greyColor)
                rightText.setTextColor(greyColor)
            }
        }
    }

    // The left text is always hidden, so the icon and text never share the left slot. Passing
    // false leaves the slot empty.
    fun showMoreMenu(show: Boolean = true) {
        leftText.gone()
        moreIcon.visible(show)
    }

    fun setOnMoreClickListener(listener: OnClickListener) {
        moreMenuClickListener = listener
    }

    // The icon is hidden first so the text takes the left slot; the stored click listener is kept.
    fun showLeftText(text: String) {
        moreIcon.gone()
        leftText.text = text
        leftText.visible()
    }

    fun removeLeftItems() {
        moreIcon.gone()
        leftText.gone()
    }

    // The right text stays hidden until this is called. removeRightText hides it again without
    // clearing the text.
    fun showRightText(text: String) {
        rightText.visible()
        rightText.text = text
    }

    fun removeRightText() {
        rightText.gone()
    }

    // Source-only marker for setStyle's Int argument. Its constants are the accepted values, and
    // DARK is applied at construction.
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style {
        companion object {
            const val LIGHT = 0
            const val DARK = 1
            const val TRANSPARENT = 2
        }
    }

    companion object {
        /**
         * The height is read from a dimension resource once and exposed to Java as a static field;
         * onMeasure uses it as the exact height.
         */
        @JvmField
        val HEIGHT = R.dimen.discovery_card_bottom_height.getDp()
    }
}
