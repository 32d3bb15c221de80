/*
 * Gives pagination directions as Ints and a readable name for each one, for log output.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * All the possible direction for a given pagination
 */
@IntDef(PaginationDirection.NONE, PaginationDirection.PREVIOUS, PaginationDirection.NEXT)
@Retention(AnnotationRetention.SOURCE)
annotation class PaginationDirection
{
    companion object
    {
        // NONE is -1, outside the 0 and 1 used by PREVIOUS and NEXT.
        const val NONE: Int      = -1
        const val PREVIOUS: Int  = 0
        const val NEXT: Int      = 1

        fun getLogString(direction: Int): String
        {
            // Any other value, such as 5, logs as "Unknown" instead of throwing.
            return when (direction)
            {
                PREVIOUS -> "Previous"
                NEXT -> "Next"
                NONE -> "None"
                else -> "Unknown"
            }
        }
    }
}
