/*
 * Paints maskColor over everything outside an oval inscribed in the view's bounds, leaving the
 * oval unpainted so that whatever lies beneath shows through. The path is rebuilt on every draw,
 * so it follows size changes.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getColor

class OvalMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val path = Path()
    var maskColor: Int = getColor(R.color.grey_1)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        path.apply {
            reset()
            addOval(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                Path.Direction.CW
            )
            // The inverse fill makes the path's inside the area outside the oval, so clipPath
            // limits drawColor to the corners.
            fillType = Path.FillType.INVERSE_EVEN_ODD
        }

        canvas?.let {
            it.clipPath(path)
            it.drawColor(maskColor)
        }
    }
}
