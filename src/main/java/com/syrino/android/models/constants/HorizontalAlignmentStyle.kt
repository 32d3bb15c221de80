/*
 * Numbers three horizontal alignments, checked only in source by IntDef. It turns each one into an
 * Android Gravity flag for a view's horizontal gravity.
 */
package com.syrino.android.models.constants

import android.view.Gravity
import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Horizontal alignment styling
 */
@IntDef(
    HorizontalAlignmentStyle.LEFT,
    HorizontalAlignmentStyle.CENTER,
    HorizontalAlignmentStyle.RIGHT
)
@Retention(AnnotationRetention.SOURCE)
annotation class HorizontalAlignmentStyle {
    companion object {
        const val LEFT = 0
        const val CENTER = 1
        const val RIGHT = 2

        /**
         * Unknown styles fall back to LEFT. CENTER_HORIZONTAL leaves vertical gravity untouched.
         */
        fun mapStyleToGravity(@HorizontalAlignmentStyle style: Int): Int = when (style) {
            // START and END are used rather than LEFT and RIGHT, so the sides swap in
            // right-to-left layouts.
            LEFT -> Gravity.START
            CENTER -> Gravity.CENTER_HORIZONTAL
            RIGHT -> Gravity.END
            else -> Gravity.START
        }
    }
}
