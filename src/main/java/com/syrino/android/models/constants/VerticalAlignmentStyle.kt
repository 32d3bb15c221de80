/*
 * Integer vertical alignment styles that convert either to a layout bias fraction or to an
 * android.view.Gravity flag.
 */
package com.syrino.android.models.constants

import android.view.Gravity
import androidx.annotation.IntDef

/**
 * Vertical alignment styling
 */
@IntDef(
    VerticalAlignmentStyle.TOP,
    VerticalAlignmentStyle.CENTER,
    VerticalAlignmentStyle.BOTTOM
)
@Retention(AnnotationRetention.SOURCE)
annotation class VerticalAlignmentStyle {
    companion object {
        const val TOP = 0
        const val CENTER = 1
        const val BOTTOM = 2

        /**
         * Gives a bias fraction from top to bottom; for example, CENTER gives 0.5f. Any other
         * integer falls back to 0.0f, the same as TOP.
         */
        fun mapStyleToBias(@VerticalAlignmentStyle style: Int): Float = when (style) {
            TOP -> 0.0f
            CENTER -> 0.5f
            BOTTOM -> 1.0f
            else -> 0.0f
        }

        /**
         * Returns the Gravity flag for the style. Unknown values fall back to Gravity.TOP, which
         * matches the fallback in mapStyleToBias.
         */
        fun mapStyleToGravity(@VerticalAlignmentStyle style: Int): Int = when (style) {
            TOP -> Gravity.TOP
            CENTER -> Gravity.CENTER_VERTICAL
            BOTTOM -> Gravity.BOTTOM
            else -> Gravity.TOP
        }
    }
}
