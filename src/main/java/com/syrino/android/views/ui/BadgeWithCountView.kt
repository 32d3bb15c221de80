/*
 * Shows a fixed-height, rounded grey pill that holds either a spinner or a coloured count,
 * followed by a title, laid out left to right between spacers. Assigning `count` sets both the
 * count's text and its colour. A click swaps the spinner and the count, and `showSpinner` does the
 * same from code. `setLayoutParams` always forces the width to wrap the content, and `onMeasure`
 * always forces the height to an exact value.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.alterPadding
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.visible

class BadgeWithCountView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * These are resolved once, when the companion object is first initialised, and are shared
         * by every instance.
         */
        private val HEIGHT = getDp(R.dimen.pixel_32dp)

        private val sideSpacing = getDp(R.dimen.pixel_16dp)
        private val innerSpacing = getDp(R.dimen.pixel_8dp)
        private val countMinWidth = getDp(R.dimen.pixel_10dp)

        private val emptyCountText = getString(R.string.symbol_em_dash)
        private val lowCountColor = getColor(R.color.color_5)
        private val highCountColor = getColor(R.color.color_18)
    }

    private val spinnerView = SpinnerView(context)
    private val countTextView = CustomTextView(context)
    private val titleTextView = CustomTextView(context)

    /**
     * The initial -1 does not run the setter, so the count text stays empty until `count` is first
     * assigned.
     */
    var count: Int = -1
        set(value) {
            // Negative values show a dash instead of a number.
            countTextView.text = when {
                value < 0 -> emptyCountText
                else -> value.toString()
            }
            countTextView.setTextColor(when {
                // For example, -1 or 5 gets the high colour, while 0, 1 and 2 get the low colour.
                value < 0 || value >= 3 -> highCountColor
                else -> lowCountColor
            })

            field = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = getDrawable(R.drawable.rounded_rectangle_2dp_fill)
        ColorPainter.paintColor(background, getColor(R.color.grey_8))

        // If the count is showing, the spinner replaces it; otherwise the count comes back, so
        // each click toggles between the two.
        setOnClickListener { showSpinner(countTextView.visibility == View.VISIBLE) }

        spinnerView.setSize(10)
        spinnerView.setColor(1)
        spinnerView.visible(false)

        countTextView.minWidth = countMinWidth
        countTextView.setTextAppearance(R.style.TextStyle4_Grey4_Bold)

        titleTextView.alterPadding(getDp(R.dimen.pixel_4dp))
        titleTextView.setTextAppearance(R.style.TextStyle5_Grey4_Regular)

        // Order of children: side space, spinner, count, inner space, title, side space.
        Space(context).apply {
            val spacing = sideSpacing
            minimumWidth = spacing
            addView(this)
        }

        addView(spinnerView)
        addView(countTextView)

        Space(context).apply {
            minimumWidth = innerSpacing
            addView(this)
        }

        addView(titleTextView)

        Space(context).apply {
            val spacing = sideSpacing
            minimumWidth = spacing
            addView(this)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Any width the caller requests is replaced; a null params object passes through
        // unchanged.
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT

        super.setLayoutParams(params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is ignored, and the height is always exactly HEIGHT.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(HEIGHT, MeasureSpec.EXACTLY))
    }

    fun showSpinner(show: Boolean = true) {
        spinnerView.visible(show)
        countTextView.visible(!show)
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }
}
