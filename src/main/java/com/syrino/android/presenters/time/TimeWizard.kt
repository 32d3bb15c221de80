/*
 * Turns timestamps into display strings for the UI. Each String overload parses ISO 8601 text with
 * the device's default zone and hands off to its ZonedDateTime overload. formatStandard maps an
 * int code to a fixed pattern, and formatSmart swaps in today/tomorrow wording. formatRelative
 * measures the gap to TimeKeeper's server clock and picks a phrase for that range.
 * epochTimeDifference turns a millisecond gap into whole units and is used throughout
 * formatRelative. Text comes from string resources via getString and getStringTemplate, and
 * unknown format codes return empty or blank strings rather than throwing.
 */
package com.syrino.android.presenters.time

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isCurrentYear
import com.syrino.android.extensions.isToday
import com.syrino.android.extensions.isTomorrow
import com.syrino.android.extensions.parseAsISO8601

import kotlin.math.abs
import kotlin.math.ceil

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

import timber.log.Timber

object TimeWizard {

    /**
     * Passes the device's default zone to parseAsISO8601, then delegates to the ZonedDateTime
     * overload with the same format code.
     */
    @JvmStatic
    @JvmOverloads
    fun formatStandard(
        iso8601: String,
        @StandardTimeFormat format: Int = 202
    ): String {
        val defaultTimeZone = ZoneId.systemDefault()
        val datetime = iso8601.parseAsISO8601(defaultTimeZone)
        return formatStandard(datetime, format)
    }

    /**
     * Codes 200–203 are date layouts of increasing detail, 100 and 101 are time-of-day layouts,
     * and any other code returns an empty string.
     */
    @JvmStatic
    @JvmOverloads
    fun formatStandard(datetime: ZonedDateTime, @StandardTimeFormat format: Int = 202): String
    {
        return when (format)
        {
            200 -> datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY.newFormat)
            201 -> datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR.newFormat)
            202 -> datetime.format(DateTimeFormat.LOCALIZED_WEEK_MONTH_DAY_YEAR.newFormat)
            203 -> datetime.format(DateTimeFormat.LOCALIZED_WEEK_LONG_MONTH_DAY_YEAR.newFormat)
            100 ->
            {
                // Time and AM/PM marker are formatted separately so the marker can be lowercased
                // before conjunction_template joins them.
                val timeFormat = datetime.format(DateTimeFormat.TIME_12.newFormat)
                val amPmFormat = datetime.format(DateTimeFormat.AM_PM.newFormat).toLowerCase()
                getStringTemplate(R.string.conjunction_template, timeFormat, amPmFormat)
            }
            101 ->
            {
                // Reuses the code-100 output and appends the zone label built by minimizeTimeZone.
                val militaryTime = formatStandard(datetime, 100)
                val timeZone = minimizeTimeZone(datetime)
                getStringTemplate(R.string.space_conjunction_template, militaryTime, timeZone)
            }
            else -> ""
        }
    }

    @JvmStatic
    @JvmOverloads
    fun formatSmart(iso8601: String, @SmartTimeFormat format: Int = 1): String
    {
        val defaultTimeZone: ZoneId = ZoneId.systemDefault()
        val datetime: ZonedDateTime = iso8601.parseAsISO8601(defaultTimeZone)
        return formatSmart(datetime, format)
    }

    /**
     * Each code checks today, then tomorrow, before falling back to a date. Code 0 falls back to
     * month-day. Code 1 shows the weekday for dates in the current year and the year for other
     * dates.
     */
    @JvmStatic
    @JvmOverloads
    fun formatSmart(datetime: ZonedDateTime, @SmartTimeFormat format: Int = 1): String
    {
        return when (format)
        {
            0 ->
            {
                if (datetime.isToday()) getString(R.string.time_today)
                else if (datetime.isTomorrow()) getString(R.string.time_tomorrow)
                else datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY.newFormat)
            }

            1 ->
            {
                if (datetime.isToday()) getString(R.string.time_today)
                else if (datetime.isTomorrow()) getString(R.string.time_tomorrow)
                else if (datetime.isCurrentYear()) datetime.format(DateTimeFormat.LOCALIZED_WEEK_MONTH_DAY.newFormat)
                else datetime.format(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR.newFormat)
            }

            2 ->
            {
                // Unlike codes 0 and 1, today and tomorrow still show a long month-day here,
                // joined after the label by comma_conjunction_template.
                if (datetime.isToday()) getStringTemplate(R.string.comma_conjunction_template , getString(R.string.time_today) , datetime.format(DateTimeFormat.LOCALIZED_LONG_MONTH_DAY.newFormat))
                else if (datetime.isTomorrow()) getStringTemplate(R.string.comma_conjunction_template , getString(R.string.time_tomorrow), datetime.format(DateTimeFormat.LOCALIZED_LONG_MONTH_DAY.newFormat))
                else if (datetime.isCurrentYear()) datetime.format(DateTimeFormat.LOCALIZED_WEEK_LONG_MONTH_DAY.newFormat)
                else datetime.format(DateTimeFormat.LOCALIZED_WEEK_LONG_MONTH_DAY_YEAR.newFormat)
            }
            else -> ""
        }
    }

    @JvmStatic
    @JvmOverloads
    fun formatRelative(iso8601: String, @RelativeTimeFormat format: Int = 200): String
    {
        // epochTimeDifference takes an absolute gap, so a future timestamp gets the same wording
        // as one equally far in the past.
        val startTime = TimeKeeper.parseISO8601(iso8601).time
        // Milliseconds elapsed between the given time and the current server time
        val endTime = epochTimeDifference(UnitTime.MILLISECOND, startTime)

        // Ranges are tested in ascending order, so each branch needs only an upper bound: 45 s, 90
        // s, 45 min, 90 min, 22 h, 36 h, 6 days, 8 days, 25 days, 60 days, then 365 days
        // inclusive, else years. A 50-minute gap (3_000_000 ms) passes the 45-minute check and
        // gets the one-hour wording.
        if (endTime < 45000) return when (format)
        {
            200 -> getString(R.string.time_now)
            210 -> getString(R.string.time_just_now)
            220 -> getString(R.string.time_a_few_seconds)
            else -> getString(R.string.blank)
        }
        else if (endTime < 90_000) return when (format)
        {
            200 -> getString(R.string.time_one_minute_short)
            210 -> getString(R.string.time_one_minute_ago_short)
            220 -> getString(R.string.time_one_minute)
            else -> getString(R.string.blank)
        }
        else if (endTime < 2_700_000) return when (format)
        {
            // Counts round up and re-read the server clock on each call, e.g. 100_000 ms gives
            // ceil(100000 / 60000) = 2 minutes.
            200 -> getStringTemplate(R.string.time_x_minutes_short_template, epochTimeDifference(UnitTime.MINUTE, startTime))
            210 -> getStringTemplate(R.string.time_x_minutes_ago_short_template, epochTimeDifference(UnitTime.MINUTE, startTime))
            220 -> getStringTemplate(R.string.time_x_minutes_template, epochTimeDifference(UnitTime.MINUTE, startTime))
            else -> getStringTemplate(R.string.blank, epochTimeDifference(UnitTime.MINUTE, startTime))
        }
        else if (endTime < 5_400_000) return when (format)
        {
            200 -> getString(R.string.time_one_hour_short)
            210 -> getString(R.string.time_one_hour_ago_short)
            220 -> getString(R.string.time_one_hour)
            else -> getString(R.string.blank)
        }
        else if (endTime < 79_200_000) return when (format)
        {
            200 -> getStringTemplate(R.string.time_x_hours_short_template, epochTimeDifference(UnitTime.HOUR, startTime))
            210 -> getStringTemplate(R.string.time_x_hours_ago_short_template, epochTimeDifference(UnitTime.HOUR, startTime))
            220 -> getStringTemplate(R.string.time_x_hours_template, epochTimeDifference(UnitTime.HOUR, startTime))
            else -> getStringTemplate(R.string.blank, epochTimeDifference(UnitTime.HOUR, startTime))
        }
        else if (endTime < 129_600_000) return when (format)
        {
            200 -> getString(R.string.time_one_day_short)
            210 -> getString(R.string.time_one_day_ago_short)
            220 -> getString(R.string.time_one_day)
            else -> getString(R.string.blank)}
        else if (endTime < 518_400_000) return when (format)
        {
            // 40 hours (144_000_000 ms) gives ceil(1.67) = 2 days.
            200 -> getStringTemplate(R.string.time_x_days_short_template, epochTimeDifference(UnitTime.DAY, startTime))
            210 -> getStringTemplate(R.string.time_x_days_ago_short_template, epochTimeDifference(UnitTime.DAY, startTime))
            220 -> getStringTemplate(R.string.time_x_days_template, epochTimeDifference(UnitTime.DAY, startTime))
            else -> getStringTemplate(R.string.blank, epochTimeDifference(UnitTime.DAY, startTime))
        }
        else if (endTime < 691_200_000) return when (format)
        {
            200 -> getString(R.string.time_one_week_short)
            210 -> getString(R.string.time_one_week_ago_short)
            // From 6 days on, code 220 stops using relative wording and shows the month-day date
            // via formatStandard code 200.
            220 -> formatStandard(iso8601 , 200)
            else -> ""
        }
        else if (endTime < 2_160_000_000L) return when (format)
        {
            // The range starts at 8 days, so the smallest count here is ceil(8 / 7) = 2 weeks.
            200 -> getStringTemplate(R.string.time_x_weeks_short_template, epochTimeDifference(UnitTime.WEEK, startTime))
            210 -> getStringTemplate(R.string.time_x_weeks_ago_short_template, epochTimeDifference(UnitTime.WEEK, startTime))
            220 -> formatStandard(iso8601 , 200)
            else -> ""
        }
        else if (endTime < 5_184_000_000L) return when (format)
        {
            200 -> getString(R.string.time_one_month_short)
            210 -> getString(R.string.time_one_month_short)
            220 -> formatStandard(iso8601 , 200)
            else -> ""
        }
        else if (endTime <= 31_536_000_000L) return when (format)
        {
            // Months divide by the fixed UnitTime.MONTH, so the 60-day lower bound gives
            // ceil(5_184_000_000 / 2_628_288_000) = 2.
            200 -> getStringTemplate(R.string.time_x_month_short_template, epochTimeDifference(UnitTime.MONTH, startTime))
            210 -> getStringTemplate(R.string.time_x_months_ago_short_template, epochTimeDifference(UnitTime.MONTH, startTime))
            220 -> formatStandard(iso8601 , 200)
            else -> ""
        }
        else return when (format)
        {
            // Past 365 days only code 200 keeps relative wording; 210 and 220 show month-day-year
            // through formatStandard code 201.
            200 -> getStringTemplate(R.string.time_x_years_short_template, epochTimeDifference(UnitTime.YEAR, startTime))
            210 -> formatStandard(iso8601 , 201)
            220 -> formatStandard(iso8601 , 201)
            else -> ""
        }
    }

    /**
     * The lambda runs on every read, so each access rebuilds the value from TimeKeeper's current
     * server milliseconds in the device's default zone.
     */
    val localDateTime: ZonedDateTime
        get() =
        {
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(TimeKeeper.getInstance().serverTimeMillis), ZoneId.systemDefault())
        }.invoke()

    /**
     * Same server milliseconds as localDateTime, but placed in TimeKeeper.UTC_ZONE_ID.
     */
    val serverDateTime: ZonedDateTime
        get() =
        {
                val nano = Instant.ofEpochMilli(TimeKeeper.getInstance().serverTimeMillis)
                val zoned = nano.atZone(TimeKeeper.UTC_ZONE_ID)
                ZonedDateTime.from(zoned)
        }.invoke()

    /**
     * Returns the TIME_ZONE pattern output unchanged unless it starts, ignoring case, with the
     * time_gmt string. Otherwise it builds a compact signed offset from the zone offset's total
     * seconds.
     */
    fun minimizeTimeZone(datetime: ZonedDateTime): String
    {
        val timeZone = datetime.format(DateTimeFormat.TIME_ZONE.newFormat)
        return if (timeZone.startsWith(getString(R.string.time_gmt), true))
        {
            // An offset of -5:30 gives -330 minutes, hour 5 and minute 30, which go to
            // time_conjunction_template. An offset of +2:00 gives just "2".
            val minutes = datetime.offset.totalSeconds / 60
            val offsetHour = abs(abs(minutes) / 60)
            val offsetMinute = abs(abs(minutes) % 60)

            val representativeTime = if (offsetMinute > 0)
            {
                getStringTemplate(R.string.time_conjunction_template, offsetHour, offsetMinute)
            }
            else
            {
                offsetHour.toString()
            }

            // The sign comes from minutes rather than the hour, so a sub-hour offset such as -0:30
            // keeps its negative template.
            getStringTemplate(R.string.time_gmt_template, getStringTemplate(if (minutes < 0) R.string.symbol_negative_template else R.string.symbol_positive_template, representativeTime))
        }
        else
        {
            timeZone
        }
    }

    /**
     * end defaults to the server clock, read at call time.
     */
    @JvmStatic
    @JvmOverloads
    fun epochTimeDifference(unit: Long, start: Long, end: Long = TimeKeeper.getInstance().serverTimeMillis): Long
    {
        // Because of the absolute value, swapping start and end never changes the result.
        val delta: Long = abs(end - start)
        return when (unit)
        {
            UnitTime.MILLISECOND ->
                delta

            UnitTime.SECOND,
            UnitTime.MINUTE,
            UnitTime.HOUR,
            UnitTime.DAY,
            UnitTime.WEEK ->
                ceil(delta.toDouble() / unit).toLong()

            UnitTime.MONTH,
            UnitTime.YEAR ->
                ceil(delta.toDouble() / unit).toLong()

            else ->
            {
                // A value outside the UnitTime constants is logged and yields 0 instead of
                // throwing.
                Timber.e("Unsupported Time Unit: $unit")
                0
            }
        }
    }

    /**
     * Keeps only the last two digits of values above 99 (123 becomes 23); values of 99 or less
     * come back unchanged.
     */
    @JvmStatic
    fun convertTwoDigitYearToFourDigitYear(year: Int): Int
    {
        return if (year > 99) (year % 100) else year
    }
}
