/*
 * Declares millisecond lengths for time units, plus a source-only LongDef annotation so lint
 * checks unit arguments, such as epochTimeDifference's, against them. YEAR is 52 weeks plus one
 * day, i.e. 365 days.
 */
package com.syrino.android.presenters.time

import androidx.annotation.LongDef

@Retention(AnnotationRetention.SOURCE)
@LongDef(
        UnitTime.MILLISECOND,
        UnitTime.SECOND,
        UnitTime.MINUTE,
        UnitTime.HOUR,
        UnitTime.DAY,
        UnitTime.WEEK,
        UnitTime.MONTH,
        UnitTime.YEAR
)
annotation class UnitTime
{
    companion object
    {
        const val MILLISECOND = 1L
        const val SECOND : Long = 1000
        const val MINUTE : Long = MILLISECOND * 60000
        const val HOUR : Long = MINUTE * 60
        const val DAY : Long = HOUR * 24
        const val WEEK : Long = DAY * 7
        const val MONTH : Long = 2628288000
        const val YEAR : Long = WEEK * 52 + DAY
    }
}
