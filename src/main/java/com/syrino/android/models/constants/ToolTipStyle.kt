/*
 * Integer ids for the standard tooltip looks, checked through @IntDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * Standard tool tips
 */
@IntDef(
    ToolTipStyle.DEFAULT,
    ToolTipStyle.GREEN,
    ToolTipStyle.G3_BOX_G5_TEXT,
    ToolTipStyle.G6_BOX_WHITE_TEXT
)
@Retention(AnnotationRetention.SOURCE)
annotation class ToolTipStyle {
    companion object {
        const val DEFAULT = 10
        const val GREEN = 20
        /**
         * The two grey box styles use 103 and 106, set apart from the 10 and 20 used by DEFAULT
         * and GREEN.
         */
        const val G3_BOX_G5_TEXT = 103
        const val G6_BOX_WHITE_TEXT = 106
    }
}
