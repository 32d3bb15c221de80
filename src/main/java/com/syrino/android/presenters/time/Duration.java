package com.syrino.android.presenters.time;

/**
 * Conversions between time units.
 */
public final class Duration
{
    private Duration()
    {
    }

    public static long secondsToMilliseconds(int seconds)
    {
        return seconds * 1000L;
    }

    /**
     * Whole hours; the remainder is dropped toward zero, so -5400 seconds give -1.
     */
    public static int secondsToHours(int seconds)
    {
        return seconds / 3600;
    }
}
