/*
 * Four Int values for @PositionStyle parameters: LEFT is 0, RIGHT is 1, ABOVE is 2 and BELOW is 3.
 * Lint rejects any other constant where the annotation is used.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
     * Styles for positioning a view
     */
    @IntDef(PositionStyle.LEFT, PositionStyle.RIGHT, PositionStyle.ABOVE, PositionStyle.BELOW)
    @Retention(AnnotationRetention.SOURCE)
    annotation class PositionStyle
    {
        companion object
        {
            const val LEFT: Int = 0
            const val RIGHT: Int = 1
            const val ABOVE: Int = 2
            const val BELOW: Int = 3
        }
    }
