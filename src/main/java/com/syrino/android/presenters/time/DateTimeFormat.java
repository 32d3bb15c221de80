package com.syrino.android.presenters.time;

import android.text.format.DateFormat;

import com.syrino.android.R;
import com.syrino.android.models.utils.LocaleUtil;
import com.syrino.android.models.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Each pattern is read from a string resource once, when the enum is first used. Localizable
 * entries treat that pattern as a skeleton and let the effective locale decide field order and
 * separators.
 */
public enum DateTimeFormat
{
    /*
     * Date/Time Language: yyyy MM dd HH mm ss S z
     *
     *   yyyy = 4-digit year
     *   MM = month (2 digit), MMM = month (3 alpha characters), MMMM = month (entire month name)
     *   dd = day of month (2 digit)
     *   HH =  hour of day (2 digit, 24 hour)
     *   hh = hour of day (1-2 digit, 12 hour)
     *   KK = hour ((0-11) 2 digit, 12 hour)
     *   mm = minutes (2 digit)
     *   ss = seconds (2 digit)
     *   S = milliseconds
     *   a = AM or PM
     *   E = day of week (3 alpha characters)
     *   z = local time zone abbreviation (e.g. CST, CDT)
     *   Z = GMT offset (e.g. +0600 for GMT + 6)
     */

    // Basic Formats (Non-Localized)
    ISO_8601(StringUtil.getString(R.string.iso_8601_format), false),
    ISO_8601_FALLBACK(StringUtil.getString(R.string.iso_8601_fallback_format), false),
    DAY_OF_WEEK_SHORT(StringUtil.getString(R.string.day_of_week_short_format), false), //Day of week short name (e.g. Tue) - not localized
    YEAR(StringUtil.getString(R.string.year_format), false), //4-digit year - not localized
    MONTH(StringUtil.getString(R.string.month_format), false), //Full month name (e.g. January) - not localized
    MONTH_SHORT(StringUtil.getString(R.string.month_short_format), false), //short month name (e.g. Dec) - not localized
    DAY_OF_MONTH(StringUtil.getString(R.string.day_of_month_format), false), // day of month without 0-padding, up to 2 digits
    TIME_12(StringUtil.getString(R.string.time_12_format), false), //12-hour time - not localized
    TIME_24(StringUtil.getString(R.string.time_24_format), false), //24-hour time - not localized
    AM_PM(StringUtil.getString(R.string.am_pm_format), false), //Uppercase alphabet AM or PM - not localize
    TIME_ZONE(StringUtil.getString(R.string.time_zone_format), false), //Alphabet EST or PST according to user time zone - not localize
    IMAGE_FILENAME(StringUtil.getString(R.string.image_filename_format), false),
    LOGCAT_ENTRY(StringUtil.getString(R.string.logcat_entry_format), false),

    // Localized Formats
    LOCALIZED_WEEK_MONTH_DAY(StringUtil.getString(R.string.localized_week_month_day_format), true), //(e.g. day of week, month number and day with dashes -> Tue, 12-17)
    LOCALIZED_WEEK_MONTH_DAY_YEAR(StringUtil.getString(R.string.localized_week_month_day_year_format), true), // (e.g. day of week, month number, day, and year with dashes -> Tue, 12-17-2013)
    LOCALIZED_WEEK_LONG_MONTH_DAY(StringUtil.getString(R.string.localized_week_long_month_day_format), true), // (e.g. long day of week, day of month and long month -> Monday, 23 May)
    LOCALIZED_WEEK_LONG_MONTH_DAY_YEAR(StringUtil.getString(R.string.localized_week_long_month_day_year_format), true), // (e.g. long day of week, day, and year - Monday, 03/01/2014)
    LOCALIZED_MONTH_DAY_YEAR(StringUtil.getString(R.string.localized_month_day_year_format), true),                     // (e.g. month and day with dashes -> 12-17-2013)
    LOCALIZED_MONTH_DAY(StringUtil.getString(R.string.localized_month_day_format), true), //(e.g. month and day with dashes -> 12-17)
    LOCALIZED_LONG_MONTH_DAY(StringUtil.getString(R.string.localized_long_month_day_format), true), // (e.g. long month and day)
    LOCALIZED_MONTH_DAY_HOUR_MINUTE_24H(StringUtil.getString(R.string.localized_month_day_hour_minute_24h_format), true), // (e.g. month, day, hour, and minute -> 1/18, 16:30)
    ;

    /**
     * Both caches are keyed by pattern text, and each entry keeps the locale that was effective
     * when it was built. Every caller gets the same instance for a pattern, so a setTimeZone on it
     * applies to all later users.
     */
    private static HashMap<String,SimpleDateFormat> sFormatMap = new HashMap<>();
    private static HashMap<String,DateTimeFormatter> sNewFormatMap = new HashMap<>();

    private final String mPattern;
    private final Boolean mLocalizable;

    DateTimeFormat(String pattern, boolean isLocalizable)
    {
        mPattern = pattern;
        mLocalizable = isLocalizable;
    }

    /**
     * This clears both the SimpleDateFormat and DateTimeFormatter caches.
     */
    public static void resetLookup()
    {
        if (sFormatMap != null)
        {
            sFormatMap.clear();
        }
        if (sNewFormatMap != null)
        {
            sNewFormatMap.clear();
        }
    }

    public String getPattern()
    {
        return mPattern;
    }

    public String getLocalizedPattern()
    {
        if(mLocalizable)
        {
            // The pattern returned can differ per locale, and that text becomes the cache key, so
            // each locale gets its own cached formatter.
            return DateFormat.getBestDateTimePattern(LocaleUtil.getEffectiveLocale(), mPattern);
        }
        return getPattern();
    }

    public SimpleDateFormat getFormat()
    {
        return getCachedFormat(mPattern);
    }

    public DateTimeFormatter getNewFormat()
    {
        return getCachedNewFormat(mPattern);
    }

    /**
     * Non-localizable entries share the same cached instance as getFormat.
     */
    public SimpleDateFormat getLocalizedFormat()
    {
        if(mLocalizable)
        {
            return getCachedFormat(getLocalizedPattern());
        }
        return getFormat();
    }

    public DateTimeFormatter getLocalizedNewFormat()
    {
        if(mLocalizable)
        {
            return getCachedNewFormat(getLocalizedPattern());
        }
        return getNewFormat();
    }

    private SimpleDateFormat getCachedFormat(String pattern)
    {
        // A miss builds a formatter with the current effective locale. A hit returns the existing
        // instance even if the locale has since changed, until resetLookup clears it.
        if (!sFormatMap.containsKey(pattern))
        {
            sFormatMap.put(pattern, new SimpleDateFormat(pattern, LocaleUtil.getEffectiveLocale()));
        }
        return sFormatMap.get(pattern);
    }

    private DateTimeFormatter getCachedNewFormat(String pattern)
    {
        if (!sNewFormatMap.containsKey(pattern))
        {
            sNewFormatMap.put(pattern, DateTimeFormatter.ofPattern(pattern, LocaleUtil.getEffectiveLocale()));
        }
        return sNewFormatMap.get(pattern);
    }
}
