package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * The plans a bundle is sold with: one payment, free, monthly, yearly, or a choice of monthly and
 * yearly.
 */
@StringDef(BundlePlanType.ONE_TIME, BundlePlanType.FREE, BundlePlanType.MONTH, BundlePlanType.YEAR,
           BundlePlanType.MONTH_YEAR)
@Retention(AnnotationRetention.SOURCE)
annotation class BundlePlanType
{
    companion object
    {
        const val ONE_TIME = "one_time"
        const val FREE = "free"
        const val MONTH = "month"
        const val YEAR = "year"
        const val MONTH_YEAR = "month_year"

        /**
         * True for the types paid by subscription.
         */
        fun isInterval(type: String?): Boolean = type == MONTH || type == YEAR || type == MONTH_YEAR
    }
}
