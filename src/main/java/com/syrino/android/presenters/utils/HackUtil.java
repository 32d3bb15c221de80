/*
 * Stateless static helpers for collections, maps and fragment or dialog argument Bundles, plus an
 * unchecked cast. The list and map builders return new mutable ArrayList and HashMap instances.
 * The argument helpers write into the target's existing Bundle, or first attach a new one when it
 * has none.
 */
package com.syrino.android.presenters.utils;

import android.os.Bundle;

import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.fragments.MBFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "TryWithIdenticalCatches"})
public class HackUtil
{
    // A null iterable is skipped. A null action still walks the whole iterable but does nothing
    // with the elements.
    public static <T> void forEach(Iterable<T> iterable, MNConsumer<T> action)
    {
        if (iterable == null) return;

        for (T i : iterable)
        {
            if (action != null)
            {
                action.accept(i);
            }
        }
    }

    // Copies the varargs into a new ArrayList, so the result can grow, unlike the fixed-size list
    // that Arrays.asList returns.
    public static <T> ArrayList<T> createList(T... objects)
    {
        return new ArrayList<>(Arrays.asList(objects));
    }

    // Returns a new single-entry mutable HashMap; a null key or value is stored as given.
    public static <K, V> HashMap<K, V> createMap(K key, V value)
    {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);

        return map;
    }

    // Pairs keys and values by index: keys {a, b} with values {1, 2} give a to 1 and b to 2. If a
    // key repeats, the value at its last index is kept.
    public static <K, V> HashMap<K, V> createMap(K[] keys, V[] values)
    {
        if (keys.length != values.length)
        {
            throw new IllegalArgumentException("Key Value Array Length Mismatch");
        }

        HashMap<K, V> map = new HashMap<>();

        for (int i = 0; i < keys.length; i++)
        {
            map.put(keys[i], values[i]);
        }

        return map;
    }

    // A key mapped to null returns null, not the default; containsKey separates that case from an
    // absent key. With {k to null} and default 5 the result is null, while an empty map gives 5.
    public static <T, K> K getOrDefault(Map<T, K> map, T key, K defaultValue)
    {
        K r = map.get(key);
        return ((r != null) || map.containsKey(key)) ? r : defaultValue;
    }

    // Throws IndexOutOfBoundsException on an empty list; use firstOrDefault where the list may be
    // empty.
    public static <T> T first(List<T> myList)
    {
        return myList.get(0);
    }

    public static <T> T firstOrDefault(List<T> myList, T defaultValue)
    {
        if (myList.isEmpty())
            return defaultValue;

        return HackUtil.first(myList);
    }

    // On an empty list the index is -1, so this throws; lastOrDefault guards that case.
    public static <T> T last(List<T> myList)
    {
        return myList.get(myList.size() - 1);
    }

    public static <T> T lastOrDefault(List<T> myList, T defaultValue)
    {
        if (myList.isEmpty())
            return defaultValue;

        return HackUtil.last(myList);
    }

    // Null is matched by identity; any other value matches by identity or by o's equals. For
    // example, searching for "a" in {null, "a"} passes over null because "a".equals(null) is
    // false.
    public static <T> boolean arrayContains(T[] a, T o)
    {
        if (o == null)
        {
            for (T t : a)
            {
                if (t == null)
                    return true;
            }
        }
        else
        {
            for (T t : a)
            {
                if (t == o || o.equals(t))
                    return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(List<?> l)
    {
        return l == null || l.isEmpty();
    }

    /**
     * Attaches an argument to the fragment's Bundle from outside the
     * fragment, creating the Bundle if the fragment has none yet.
     */
    public static void attachFragmentArg(MBFragment fragment,
                                         String key,
                                         Serializable value)
    {
        Bundle args;
        if (fragment.getArguments() == null)
        {
            args = new Bundle();
            fragment.setArguments(args);
        }
        else
        {
            args = fragment.getArguments();
        }

        args.putSerializable(key, value);
    }

    // Uses the same Bundle handling as attachFragmentArg and then writes every map entry. A key
    // already in the Bundle is overwritten.
    public static void attachFragmentArgs(MBFragment fragment,
                                          Map<String, Serializable> params)
    {
        Bundle args;
        if (fragment.getArguments() == null)
        {
            args = new Bundle();
            fragment.setArguments(args);
        }
        else
        {
            args = fragment.getArguments();
        }

        for (Map.Entry<String, Serializable> param : params.entrySet())
        {
            args.putSerializable(param.getKey(), param.getValue());
        }
    }

    /**
     * Attaches an argument to the dialog's Bundle from outside the
     * dialog, creating the Bundle if the dialog has none yet.
     */
    public static void attachDialogArg(MBDialog dialog,
                                       String key,
                                       Serializable value)
    {
        Bundle args;
        if (dialog.getArguments() == null)
        {
            args = new Bundle();
            dialog.setArguments(args);
        }
        else
        {
            args = dialog.getArguments();
        }

        args.putSerializable(key, value);
    }

    // Dialog counterpart of attachFragmentArgs. Existing keys are overwritten by the map's values.
    public static void attachDialogArgs(MBDialog dialog,
                                          Map<String, Serializable> params)
    {
        Bundle args;
        if (dialog.getArguments() == null)
        {
            args = new Bundle();
            dialog.setArguments(args);
        }
        else
        {
            args = dialog.getArguments();
        }

        for (Map.Entry<String, Serializable> param : params.entrySet())
        {
            args.putSerializable(param.getKey(), param.getValue());
        }
    }

    /**
     * Unchecked cast to whatever type the caller expects. A wrong type
     * only fails later, where the result is used.
     */
    public static <T> T magicCast(Object object)
    {
        return (T) object;
    }
}
