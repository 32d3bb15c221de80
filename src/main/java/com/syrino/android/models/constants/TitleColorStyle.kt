/*
 * Integer codes choosing the title component's color scheme, with @IntDef limiting annotated
 * values to four defaults plus CUSTOM and MANUAL.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * Standard defaults for title component
 */
@IntDef(
    TitleColorStyle.DEFAULT_LIGHT,
    TitleColorStyle.DEFAULT_DARK,
    TitleColorStyle.DEFAULT_TRANSPARENT,
    TitleColorStyle.DEFAULT_DEBUG,
    TitleColorStyle.CUSTOM,
    TitleColorStyle.MANUAL
)
@Retention(AnnotationRetention.SOURCE)
annotation class TitleColorStyle {
    companion object {
        const val DEFAULT_LIGHT = 0
        const val DEFAULT_DARK = 1
        const val DEFAULT_TRANSPARENT = 2
        const val DEFAULT_DEBUG = 3
        /**
         * CUSTOM and MANUAL sit at 100 and 999, apart from the 0 to 3 defaults. This file maps no
         * colors to them.
         */
        const val CUSTOM = 100
        const val MANUAL = 999
    }
}
