package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Badge sizes, smallest first.
 */
@IntDef(BadgeSize.SMALL, BadgeSize.MEDIUM, BadgeSize.LARGE)
@Retention(AnnotationRetention.SOURCE)
annotation class BadgeSize
{
    companion object
    {
        const val SMALL = 0
        const val MEDIUM = 1
        const val LARGE = 2

        /**
         * The size above the given one; the largest stays the largest.
         */
        fun getNextSizeUp(@BadgeSize size: Int): Int = minOf(size + 1, LARGE)
    }
}
