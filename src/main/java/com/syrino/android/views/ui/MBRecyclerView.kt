/*
 * Extends RecyclerView to draw a centred message when there is no adapter or the adapter has no
 * items, and reports vertical scroll position as a percentage or as a fraction.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.extensions.STYLE_4_TEXT_SIZE
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.utils.Log
import timber.log.Timber

open class MBRecyclerView : RecyclerView {
    private val paint: Paint = Paint().apply {
        textAlign = Paint.Align.CENTER
        color = MNColor.white
        textSize = STYLE_4_TEXT_SIZE.toFloat()
    }
    var emptyStateText: String = ""

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()

        } catch (npe: NullPointerException) {
            Timber.w(Log.getStackTrace(npe))
        }
    }

    override fun draw(c: Canvas?) {
        super.draw(c)

        if (adapter == null || adapter?.itemCount == 0) {
            if (emptyStateText.isNotBlank()) {
                // Drawn after the children. The paint centres the text horizontally on width / 2,
                // while height / 2 is used as the baseline, so the glyphs sit just above the
                // middle.
                c?.drawText(emptyStateText, width / 2f, height / 2f, paint)

            }
        }
    }

    fun setEmptyStateText(@StringRes emptyStateResId: Int) {
        emptyStateText = getStringTemplate(emptyStateResId)
    }

    // Vertical scroll position as a percentage of the scrollable range
    fun getScrollPercentage(): Float {
        val scrollOffset = computeVerticalScrollOffset()
        val scrollExtent = computeVerticalScrollExtent()

        // For example, offset 300, extent 500 and range 1100 give 100 * 300 / 600 = 50. When range
        // equals extent, the divisor is 0 and offset 0 yields NaN.
        return 100f * scrollOffset / (computeVerticalScrollRange() - scrollExtent)
    }

    /**
     * The same value scaled down by 100, so 50 becomes 0.5.
     */
    fun getScrollFactor() = getScrollPercentage() / 100
}
