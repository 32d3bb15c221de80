/*
 * Dims its whole area with a translucent paint except for one rounded-rectangle hole placed over a
 * TipTarget. setCutout and setCornerRadius both rebuild the hole's path from the shared rect and
 * radius, and onDraw clips that path out before filling the canvas.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.overlays.tips.TipTarget

class CutoutLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 8dp default, also the starting radius of every instance.
         */
        private val defaultCornerRadius = getDp(R.dimen.pixel_8dp)

        val DEFAULT_CORNER_RADIUS get() = defaultCornerRadius
    }

    private val paint = Paint().apply {
        color = MNColor.black_alpha50
    }

    /**
     * Starts empty, so until setCutout runs the path has no area and the full view is dimmed.
     */
    private val rect = RectF(0f, 0f, 0f, 0f)
    private var cornerRadius = defaultCornerRadius.toFloat()
    private var path = Path()

    init {
        // A ViewGroup skips onDraw while it has no background, and the overlay is drawn there.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        // DIFFERENCE removes the hole from the clip, so drawPaint below covers everything but the
        // cutout.
        canvas?.clipPath(path, Region.Op.DIFFERENCE)
        canvas?.drawPaint(paint)

        super.onDraw(canvas)
    }

    /**
     * Recolors the dim overlay instead of setting a view background.
     */
    override fun setBackgroundColor(bgColor: Int) {
        paint.color = bgColor
        invalidate()
    }

    /**
     * Sets the [TipTarget] to be used as the cutout target
     */
    fun setCutout(target: TipTarget) {
        // Target values are used as-is in this view's space: x 10, y 20, width 100, height 40 give
        // a rect from 10,20 to 110,60.
        rect.apply {
            left = target.x.toFloat()
            top = target.y.toFloat()
            right = left + target.width
            bottom = top + target.height
        }

        updatePath()
    }

    /**
     * Sets the corner radius
     */
    fun setCornerRadius(radius: Int) {
        cornerRadius = radius.toFloat()

        updatePath()
    }

    private fun updatePath() {
        path.reset()
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)

        invalidate()
    }
}
