package com.syrino.android.models.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in insertion order that holds at most a fixed number of entries: putting one more drops
 * the oldest. With no size set, it grows freely.
 */
public class FixedSizeHashMap<K, V> extends LinkedHashMap<K, V>
{
    private int fixedSize = Integer.MAX_VALUE;

    /**
     * Entries above the new size are dropped at once, oldest first.
     */
    public void setFixedSize(int fixedSize)
    {
        this.fixedSize = fixedSize;
        while (size() > fixedSize)
        {
            remove(keySet().iterator().next());
        }
    }

    public int getFixedSize()
    {
        return fixedSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
        return size() > fixedSize;
    }
}
