/*
 * Lists billing interval strings and turns them into localized labels by calling getString with
 * string resources. getIntervalText covers yearly, monthly and one-time plans, while
 * getIntervalTextForPriceTile covers only yearly and monthly.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString
import kotlin.annotation.AnnotationRetention

@StringDef(PlanInterval.EMPTY, PlanInterval.ONE_TIME, PlanInterval.MONTHLY, PlanInterval.YEARLY)
@Retention(AnnotationRetention.SOURCE)
annotation class PlanInterval
{
    companion object
    {
        const val MONTHLY = "month"
        const val YEARLY = "year"
        const val ONE_TIME = "one_time"
        const val EMPTY = ""

        fun getIntervalText(interval: String): String
        {
            // The empty EMPTY value, or any unknown interval, returns an empty string instead of a
            // label.
            return when (interval)
            {
                YEARLY -> getString(R.string.annually)
                MONTHLY -> getString(R.string.monthly)
                ONE_TIME -> getString(R.string.one_time)
                else -> ""
            }
        }

        fun getIntervalTextForPriceTile(interval: String): String
        {
            // A ONE_TIME plan returns an empty string here, so a price tile gets no interval text
            // for it.
            return when (interval)
            {
                YEARLY -> getString(R.string.time_year)
                MONTHLY -> getString(R.string.time_month)
                else -> ""
            }
        }
    }
}
