/*
 * Small numeric helpers for clamping, approximate float comparison, membership tests, lenient long
 * parsing and aspect ratio conversion.
 */
package com.syrino.android.presenters.utils;

public class MathUtil
{
    /**
     * min is applied last, so when min exceeds max the result is min: clamp(5, 10, 0) gives 10.
     */
    public static float clamp(float val, float min, float max)
    {
        return Math.max(min, Math.min(max, val));
    }

    public static int clamp(int val, int min, int max)
    {
        return Math.max(min, Math.min(max, val));
    }

    public static long clamp(long val, long min, long max)
    {
        return Math.max(min, Math.min(max, val));
    }

    public static boolean areApproxEqual(final float one, final float two)
    {
        // Absolute tolerance: 1.00005 and 1.0 count as equal, but 1.0002 and 1.0 do not.
        float TEST = 0.0001f;
        return Math.abs(one - two) < TEST;
    }

    public static boolean isEqualToAny(int i, int... multiple)
    {
        for(int v : multiple)
        {
            if(i == v)
                return true;
        }

        return false;
    }

    public static long parseLongSafe(String str)
    {
        return MathUtil.parseLongSafe(str, 0);
    }

    /**
     * Returns the default for null, empty or non-numeric input, and for values outside the long
     * range.
     */
    public static long parseLongSafe(String str, long defaultValue)
    {
        try
        {
            return Long.parseLong(str);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * The division result is truncated toward zero: width 100 at ratio 1.5 gives 66.
     */
    public static int getHeightFromAspectRatio(int width, float aspectRatio)
    {
        return (int) (width / aspectRatio);
    }

    public static float getRatioFromHeight(int width, int height)
    {
        return (float) width / (float) height;
    }
}
