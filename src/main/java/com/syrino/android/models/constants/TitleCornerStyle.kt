/*
 * Two integer corner styles for the title component, checked by @IntDef: square or rounded top
 * corners.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * Corner styles for title component
 */
@IntDef(
    TitleCornerStyle.SQUARE_TOP,
    TitleCornerStyle.ROUNDED_TOP
)
@Retention(AnnotationRetention.SOURCE)
annotation class TitleCornerStyle {
    companion object {
        const val SQUARE_TOP = 0
        const val ROUNDED_TOP = 1
    }
}
