/*
 * Three integer vertical alignment values, top, center and bottom, checked by @IntDef. They use
 * the same numbers, 0 to 2, as VerticalAlignmentStyle.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * App-specific idea for vertical alignment.
 */
@IntDef(
    VerticalAlignment.TOP,
    VerticalAlignment.CENTER,
    VerticalAlignment.BOTTOM
)
@Retention(AnnotationRetention.SOURCE)
annotation class VerticalAlignment {
    companion object {
        const val TOP = 0
        const val CENTER = 1
        const val BOTTOM = 2
    }
}
