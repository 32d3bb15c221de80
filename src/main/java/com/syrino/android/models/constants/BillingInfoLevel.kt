package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * How complete a billing address is, or must be: none, partial (country and zip code, enough to
 * work out the tax) or full.
 */
@IntDef(BillingInfoLevel.NONE, BillingInfoLevel.PARTIAL, BillingInfoLevel.FULL)
@Retention(AnnotationRetention.SOURCE)
annotation class BillingInfoLevel
{
    companion object
    {
        const val NONE = 0
        const val PARTIAL = 1
        const val FULL = 2

        fun toDebugString(@BillingInfoLevel level: Int): String = when (level)
        {
            NONE -> "None"
            PARTIAL -> "Partial"
            FULL -> "Full"
            else -> "Unknown ($level)"
        }
    }
}
