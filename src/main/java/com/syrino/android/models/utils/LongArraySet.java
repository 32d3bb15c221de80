/*
 * Keeps its longs in one ascending array with no duplicates, which is what binary search needs.
 * Each add or remove copies into a new array one longer or shorter, so a change takes linear time
 * and a lookup takes log time.
 */
package com.syrino.android.models.utils;

import java.util.Arrays;

/**
 * A set of longs kept in one sorted array, without boxing.
 */
public class LongArraySet
{
    private long[] values = new long[0];

    public boolean contains(long value)
    {
        return Arrays.binarySearch(values, value) >= 0;
    }

    /**
     * False when the value was already there.
     */
    public boolean add(long value)
    {
        int index = Arrays.binarySearch(values, value);
        if (index >= 0) return false;

        // For a missing value binarySearch returns minus the insertion point minus one: with {1,
        // 5, 9} and 7 it returns -3, so insertAt is 2 and 7 goes between 5 and 9.
        int insertAt = -index - 1;
        long[] grown = new long[values.length + 1];
        System.arraycopy(values, 0, grown, 0, insertAt);
        grown[insertAt] = value;
        System.arraycopy(values, insertAt, grown, insertAt + 1, values.length - insertAt);
        values = grown;
        return true;
    }

    /**
     * False when the value was not there.
     */
    public boolean remove(long value)
    {
        int index = Arrays.binarySearch(values, value);
        if (index < 0) return false;

        long[] shrunk = new long[values.length - 1];
        System.arraycopy(values, 0, shrunk, 0, index);
        System.arraycopy(values, index + 1, shrunk, index, values.length - index - 1);
        values = shrunk;
        return true;
    }

    public void clear()
    {
        values = new long[0];
    }

    public int size()
    {
        return values.length;
    }
}
