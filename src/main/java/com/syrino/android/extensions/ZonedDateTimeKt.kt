/*
 * Day and year checks against TimeWizard.localDateTime, plus wrappers that pass TimeWizard its
 * format codes. Day checks first convert the other time into the receiver's zone.
 * formatSmartDateTimeShort joins two of the wrappers.
 */
@file:JvmName("ZonedDateTimeKt")

package com.syrino.android.extensions

import com.syrino.android.R
import com.syrino.android.presenters.time.TimeWizard
import org.threeten.bp.ZonedDateTime

fun ZonedDateTime.isSameDay(dateTime: ZonedDateTime): Boolean {
    // Converting keeps one calendar: a receiver at 23:30 UTC and 00:30 the next day at +02:00
    // (22:30 UTC) count as the same day.
    val sameZoneDateTime = dateTime.withZoneSameInstant(this.zone)
    return this.dayOfMonth == sameZoneDateTime.dayOfMonth
            && this.month == sameZoneDateTime.month
            && this.year == sameZoneDateTime.year
}

fun ZonedDateTime.isToday(): Boolean = isSameDay(TimeWizard.localDateTime)

fun ZonedDateTime.isTomorrow(): Boolean {
    // Moving back one day and asking isToday means true only when the receiver falls on the day
    // after today.
    val minusOne = minusDays(1)
    return minusOne.isToday()
}

fun ZonedDateTime.isCurrentYear(): Boolean {
    // Only the year numbers are compared, with no zone conversion.
    return this.year == TimeWizard.localDateTime.year
}

// TimeWizard format codes: 101 includes the time zone, 100 does not
fun ZonedDateTime.formatStandardTime(withTimezone: Boolean = false): String =
    TimeWizard.formatStandard(
        this,
        iff(withTimezone, 101, 100)
    )

fun ZonedDateTime.formatStandardDateLong(): String =
    TimeWizard.formatStandard(
        this,
        203
    )

fun ZonedDateTime.formatSmartDateShort(): String {
    return TimeWizard.formatSmart(this, 0)
}

fun ZonedDateTime.formatSmartDateMedium(): String {
    return TimeWizard.formatSmart(this, 1)
}

fun ZonedDateTime.formatSmartDateLong(): String {
    return TimeWizard.formatSmart(this, 2)
}

/**
 * Joins the medium smart date and the standard time through the bullet template.
 */
fun ZonedDateTime.formatSmartDateTimeShort(withTimezone: Boolean = false): String {
    return getStringTemplate(
        R.string.bullet_conjunction_template,
        formatSmartDateMedium(),
        formatStandardTime(withTimezone)
    )
}
