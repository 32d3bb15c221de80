/*
 * Estimates server time from one server timestamp plus the monotonic time elapsed since a marked
 * reference point, and offers static helpers around it. ISO 8601 strings are parsed through cached
 * DateTimeFormat instances pinned to UTC, and falling back to epoch 0 lets every parse yield a
 * Date. Dates are formatted by DateTimeFormat, differences are computed in any TimeUnit, and
 * deltas become localized day, week or month counts and relative phrases. setServerTime and
 * markSystemBootDelta are meant to be called together, since getServerTimeMillis adds the elapsed
 * time since the mark to the stored server time.
 */
package com.syrino.android.presenters.time;

import android.os.SystemClock;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.MathUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.threeten.bp.ZoneId;

import timber.log.Timber;

public class TimeKeeper
{
    //TimeZone
    public static final ZoneId UTC_ZONE_ID = ZoneId.of("UTC"); // ZonedDateTime - 3ten

    /**
     * Server epoch millis captured at the reference point. It is volatile so that a write on one
     * thread is seen by readers on other threads.
     */
    private volatile long serverTimeBase;
    /**
     * SystemClock.elapsedRealtime reading saved as the reference point. It stays 0 until
     * markSystemBootDelta runs, and then elapsed time counts from boot.
     */
    private volatile long systemBootDelta;

    private static TimeKeeper instance;

    /**************************************************************************************
     ** @region <Constructors & Factories>
     ***************************************************************************************/

    //constructor
    private TimeKeeper()
    {
        // Pins both cached ISO formats to UTC before any instance method parses or formats server
        // time.
        applyUtcTimeZone();
    }

    //factory
    public static TimeKeeper getInstance()
    {
        // Created lazily on the first call; later calls return the same instance.
        if (instance == null)
        {
            instance = new TimeKeeper();
        }
        return instance;
    }

    /** @endregion */

    /**************************************************************************************
     ** @region <Time>
     ***************************************************************************************/

    public void setServerTime(String iso8601)
    {
        // Blank or unparsable input stores 0, so server time then equals the elapsed millis alone.
        this.serverTimeBase = parseISO8601(iso8601).getTime();
    }

    public void markSystemBootDelta()
    {
        this.systemBootDelta = SystemClock.elapsedRealtime();
    }

    public long getSystemBootDelta()
    {
        return this.systemBootDelta;
    }

    /** @endregion */

    /**************************************************************************************
     ** @region <Adapters>
     ***************************************************************************************/

    public static Date parseISO8601(String iso8601)
    {
        // Parse ISO 8601 and set the time zone to UTC
        if (StringUtils.isBlank(iso8601))
        {
            Timber.v("parseISO8601 - Empty Date Time String");
            // Epoch 0 is the result for blank input, as for input neither pattern can parse, so
            // callers always get a Date.
            return new Date(0);
        }

        try
        {
            // Parses with the cached ISO_8601 instance, whose time zone applyUtcTimeZone sets to
            // UTC.
            Date result = DateTimeFormat.ISO_8601.getFormat().parse(iso8601);
            // Sets UTC again on the cached instances, so a format that is rebuilt after the cache
            // is cleared is in UTC for later calls.
            applyUtcTimeZone();
            return result;
        }
        catch (ParseException pe)
        {
            try
            {
                Timber.d("Invalid ISO 8601 Format Detected. Attempting ISO 8601 Fallback Format...");
                Date result = DateTimeFormat.ISO_8601_FALLBACK.getFormat().parse(iso8601);
                applyUtcTimeZone();
                return result;
            }
            catch (ParseException fbe)
            {
                Timber.w("ISO 8601 Fallback Parser Failed");
                // Logs the exception from the primary pattern, not the one from the fallback.
                Timber.w(pe);
            }
        }

        return new Date(0);
    }

    public static String formatNow(DateTimeFormat format)
    {
        return formatDate(format, new Date());
    }

    public static String formatDate(DateTimeFormat format, Date date)
    {
        // Localizable formats resolve a locale-best pattern; all others, both ISO formats among
        // them, use their fixed pattern from the shared cache.
        return format.getLocalizedFormat().format(date);
    }

    public static String formatISO8601(DateTimeFormat format, String isoFormattedString)
    {
        return formatDate(format, parseISO8601(isoFormattedString));
    }

    public static String formatMonthDayYear(String isoFormattedString)
    {
        return formatDate(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR, parseISO8601(isoFormattedString));
    }

    /** @endregion */

    /**************************************************************************************
     ** @region <Computations>
     ***************************************************************************************/

    public static long getServerDeltaMillis(String serverTimeISO8601)
    {
        // Positive when the estimated server time is later than the given time: server time 10,000
        // and a parsed 4,000 give 6,000.
        return getInstance().getServerTimeMillis() - parseISO8601(serverTimeISO8601).getTime();
    }

    public static long getDateDiff(String date1, String date2, TimeUnit timeUnit)
    {
        return getDateDiff(parseISO8601(date1), parseISO8601(date2), timeUnit);
    }

    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit)
    {
        return getDateDiff(date1.getTime(), date2.getTime(), timeUnit);
    }

    public static long getDateDiff(long date1Millis, long date2Millis, TimeUnit timeUnit)
    {
        // The order of the dates doesn't matter. convert truncates, so 36 hours gives 1 in DAYS
        // and 59,999 ms gives 0 in MINUTES.
        long diffInMillis = Math.abs(date2Millis - date1Millis);
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    public static int getDaysFromNow(String fromDate)
    {
        // Because the difference is absolute, dates the same distance in the past and in the
        // future give the same count.
        long diff = getDateDiff(getInstance().getServerTimeISO8601(), fromDate, TimeUnit.DAYS);
        // Clamping keeps the cast from wrapping if the day count exceeds int range.
        return (int) MathUtil.clamp(diff, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public static int millisToSeconds(long millis)
    {
        // Truncates toward zero: 1,999 gives 1 and -1,500 gives -1.
        return (int)(millis / 1000);
    }

    public static boolean isAprilFirst()
    {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 3 means April; both fields are read in the device's
        // default time zone.
        return cal.get(Calendar.MONTH) == 3 && cal.get(Calendar.DAY_OF_MONTH) == 1;
    }

    public static int getCurrentYear()
    {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getFutureDateFromToday(int daysAhead)
    {
        Calendar cal = Calendar.getInstance();
        // A negative daysAhead moves the date into the past.
        cal.add(Calendar.DATE, daysAhead);
        return formatDate(DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR, cal.getTime());
    }

    public static String getDeviceTimeZoneID()
    {
        return Calendar.getInstance().getTimeZone().getID();
    }


    /** @endregion */

    /**************************************************************************************
     ** @region <Time-Relative Computations>
     ***************************************************************************************/

    public static String getDaysAsText(int days)
    {
        return getDaysAsText(days, false);
    }

    public static String getDaysAsText(int days, boolean shortForm)
    {
        // Zero or a negative count gives an empty string.
        if (days <= 0)
        {
            return "";
        }
        if (days == 1)
        {
            return StringUtil.getPluralTemplate(R.plurals.x_days_template, 1, 1);
        }
        if (days < 7)
        {
            // With shortForm the second argument is 1 while the last argument stays days, so 5
            // passes 1 and 5.
            return StringUtil.getPluralTemplate(R.plurals.x_days_template, shortForm ? 1 : days, days);
        }
        if (days >= 7 && days < 14)
        {
            return StringUtil.getPluralTemplate(R.plurals.x_weeks_template, 1, 1);
        }
        if (days >= 14 && days < 30)
        {
            // Integer division already floors: 20 days gives 2 weeks and 29 days gives 4 weeks.
            int weeks = (int) Math.floor(days / 7);
            return StringUtil.getPluralTemplate(R.plurals.x_weeks_template, shortForm ? 1 : weeks, weeks);
        }
        if (days >= 30 && days < 60)
        {
            return StringUtil.getPluralTemplate(R.plurals.x_months_template, 1, 1);
        }
        // Reached for 60 days or more: 75 gives 2 months and 365 gives 12 months.
        int months = (int) Math.floor(days / 30);
        return StringUtil.getPluralTemplate(R.plurals.x_months_template, shortForm ? 1 : months, months);
    }

    /** @endregion */

    /**************************************************************************************
     ** @region <Internal Timekeeping Utilities>
     ***************************************************************************************/

    public static boolean is24hFormat()
    {
        return DateFormat.is24HourFormat(MBApplication.getContext());
    }

    public static String getTimeOfDay(String isoTime)
    {
        String format;

        if(is24hFormat())
        {
            format = formatISO8601(DateTimeFormat.TIME_24, isoTime);
        }
        else
        {
            format = formatISO8601(DateTimeFormat.TIME_12, isoTime);
            // The AM/PM marker, lower-cased, is appended directly after the TIME_12 output; the
            // input is parsed once for each pattern.
            format = format.concat(formatISO8601(DateTimeFormat.AM_PM, isoTime).toLowerCase());
        }

        return format;
    }

    public long getServerTimeMillis()
    {
        // Example: a base of 1,000,000 marked at an elapsed 5,000 and read at an elapsed 8,000
        // gives 1,003,000.
        return serverTimeBase + getElapsedMillis();
    }

    public long getServerTimeSeconds()
    {
        return getServerTimeMillis() / 1000;
    }

    public long getLocalTimeSeconds()
    {
        // Reads the device wall clock; serverTimeBase plays no part here.
        return (new Date().getTime()) / 1000;
    }

    public String getServerTimeISO8601()
    {
        // ISO_8601 is not localizable, so this formats with the cached instance pinned to UTC.
        return formatDate(DateTimeFormat.ISO_8601, new Date(getServerTimeMillis()));
    }

    /** @endregion */

    /**************************************************************************************
     ** @region <Relative Time Deltas>
     ***************************************************************************************/

    public String getRelativeDeltaString(String fromISO8601)
    {
        return getRelativeDeltaString(fromISO8601, true);
    }

    public String getRelativeDeltaString(String fromISO8601, boolean shortForm)
    {
        return getRelativeDeltaString(fromISO8601, shortForm, 0L);
    }

    public String getRelativeDeltaString(String fromISO8601, boolean shortForm, long customDelta)
    {
        long rawFromMillis = parseISO8601(fromISO8601).getTime();
        // Negative when the given time is later than the estimated server time.
        long rawDeltaMillis = this.getServerTimeMillis() - rawFromMillis;
        boolean isFuture = rawDeltaMillis < 0;
        long diffMillis = isFuture ? rawDeltaMillis * -1 : rawDeltaMillis;
        // The delta is never reported as smaller than customDelta
        diffMillis = MathUtil.clamp(diffMillis, customDelta, diffMillis);

        // Thresholds in order: 45 s, 90 s, 45 min, 90 min, 22 h, 36 h, 6 days, 8 days, 25 days, 45
        // days; the first bound the diff falls under picks the phrase.
        if (diffMillis < 45000)
        {
            if (isFuture)
            {
                return StringUtil.getString(R.string.time_now);
            }

            return StringUtil.getString(R.string.time_just_now);
        }
        if (diffMillis < 90000)
        {
            if (isFuture)
            {
                return shortForm ? StringUtil.getString(R.string.time_one_minute_short)
                        : StringUtil.getString(R.string.time_one_minute);
            }

            return shortForm ? StringUtil.getString(R.string.time_one_minute_ago_short)
                    : StringUtil.getString(R.string.time_one_minute_ago);
        }
        if (diffMillis < 2700000)
        {
            // Rounded up: 100,000 ms gives ceil(1.67) = 2 minutes, and the largest diff here,
            // 2,699,999, gives 45.
            String x = Long.toString((long) Math.ceil(diffMillis / 60000D));

            if (isFuture)
            {
                return shortForm ? StringUtil.getStringTemplate(R.string.time_x_minutes_short_template, x)
                        : StringUtil.getStringTemplate(R.string.time_x_minutes_template, x);
            }

            return shortForm ? StringUtil.getStringTemplate(R.string.time_x_minutes_ago_short_template, x)
                    : StringUtil.getStringTemplate(R.string.time_x_minutes_ago_template, x);
        }
        if (diffMillis < 5400000)
        {
            if (isFuture)
            {
                return shortForm ? StringUtil.getString(R.string.time_one_hour_short)
                        : StringUtil.getString(R.string.time_one_hour);
            }

            return shortForm ? StringUtil.getString(R.string.time_one_hour_ago_short)
                    : StringUtil.getString(R.string.time_one_hour_ago);

        }
        if (diffMillis < 79200000)
        {
            // Starts at 90 min: 5,400,000 ms gives ceil(1.5) = 2 hours, and just under 22 h gives
            // 22.
            String x = Long.toString((long) Math.ceil(diffMillis / 3600000D));

            if (isFuture)
            {
                return shortForm ? StringUtil.getStringTemplate(R.string.time_x_hours_short_template, x)
                        : StringUtil.getStringTemplate(R.string.time_x_hours_template, x);
            }

            return shortForm ? StringUtil.getStringTemplate(R.string.time_x_hours_ago_short_template, x)
                    : StringUtil.getStringTemplate(R.string.time_x_hours_ago_template, x);
        }
        if (diffMillis < 129600000)
        {
            if (isFuture)
            {
                return shortForm ? StringUtil.getString(R.string.time_one_day_short)
                        : StringUtil.getString(R.string.time_one_day);
            }

            return shortForm ? StringUtil.getString(R.string.time_one_day_ago_short)
                    : StringUtil.getString(R.string.time_one_day_ago);
        }
        if (diffMillis < 518400000)
        {
            // Starts at 36 h: 129,600,000 ms gives ceil(1.5) = 2 days, and just under 6 days gives
            // 6.
            String x = Long.toString((long) Math.ceil(diffMillis / 86400000D));

            if (isFuture)
            {
                return shortForm ? StringUtil.getStringTemplate(R.string.time_x_days_short_template, x)
                        : StringUtil.getStringTemplate(R.string.time_x_days_template, x);
            }

            return shortForm ? StringUtil.getStringTemplate(R.string.time_x_days_ago_short_template, x)
                    : StringUtil.getStringTemplate(R.string.time_x_days_ago_template, x);
        }
        if (diffMillis < 691200000)
        {
            if (isFuture)
            {
                return shortForm ? StringUtil.getString(R.string.time_one_week_short)
                        : StringUtil.getString(R.string.time_one_week);
            }

            return shortForm ? StringUtil.getString(R.string.time_one_week_ago_short)
                    : StringUtil.getString(R.string.time_one_week_ago);
        }
        if (diffMillis < 2160000000L)
        {
            // Starts at 8 days: 691,200,000 ms gives ceil(1.14) = 2 weeks, and just under 25 days
            // gives ceil(3.57) = 4.
            String x = Long.toString((long) Math.ceil(diffMillis / 604800000D));

            if (isFuture)
            {
                return shortForm ? StringUtil.getStringTemplate(R.string.time_x_weeks_short_template, x)
                        : StringUtil.getStringTemplate(R.string.time_x_weeks_template, x);
            }

            return shortForm ? StringUtil.getStringTemplate(R.string.time_x_weeks_ago_short_template, x)
                    : StringUtil.getStringTemplate(R.string.time_x_weeks_ago_template, x);

        }
        // The one-month phrase covers 25 to 45 days and exists only in the long form; a short-form
        // diff of 25 days or more falls through to a date.
        if (diffMillis < 3888000000L && !shortForm)
        {
            if (isFuture)
            {
                return StringUtil.getString(R.string.time_one_month);
            }

            return StringUtil.getString(R.string.time_one_month_ago);

        }

        // A long form past 45 days shows the full date of the given time, with no future or past
        // wording.
        if (!shortForm)
        {
            return DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR.getLocalizedFormat().format(rawFromMillis);
        }

        long fromMillis = rawFromMillis;
        Calendar fromTime = Calendar.getInstance();
        fromTime.setTimeInMillis(fromMillis);
        int fromYear = fromTime.get(Calendar.YEAR);
        // Both years are taken in the device time zone, so a short-form date within the current
        // calendar year omits the year.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        if (fromYear == thisYear)
        {
            return DateTimeFormat.LOCALIZED_MONTH_DAY.getLocalizedFormat().format(rawFromMillis);
        }

        return DateTimeFormat.LOCALIZED_MONTH_DAY_YEAR.getLocalizedFormat().format(rawFromMillis);
    }

    public static boolean isToday(String isoTime)
    {
        // Server times are read as parseISO8601 reads them. The day is judged in the device time
        // zone.
        return DateUtils.isToday(parseISO8601(isoTime).getTime());
    }

    /** @endregion */

    /**************************************************************************************
     ** @region <Scratchpad / Internal>
     ***************************************************************************************/

    private long getElapsedMillis()
    {
        // elapsedRealtime is unaffected by changes to the device wall clock, so the estimate
        // doesn't move when the user changes the clock.
        return SystemClock.elapsedRealtime() - systemBootDelta;
    }

    private static void applyUtcTimeZone()
    {
        // Mutates the shared cached instances, so the UTC zone applies to every caller that gets
        // these formats from DateTimeFormat.
        DateTimeFormat.ISO_8601.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
        DateTimeFormat.ISO_8601_FALLBACK.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /** @endregion */

    /**************************************************************************************
     ** @region <Static Unit Conversions>
     ***************************************************************************************/

    public static long secondsToMillis(int seconds)
    {
        // The long literal makes the product long: 3,000,000 seconds gives 3,000,000,000 ms, which
        // would overflow int multiplication.
        return seconds * 1000L;
    }

    /** @endregion */
}
