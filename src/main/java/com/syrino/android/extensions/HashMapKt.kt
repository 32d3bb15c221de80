/*
 * Lookup-or-insert and conditional put helpers for HashMap.
 */
@file:JvmName("HashMapKt")

package com.syrino.android.extensions

import com.syrino.android.presenters.utils.HackUtil

fun <K, V> HashMap<K, V>.getOrFallback(key: K, defaultValue: V) = HackUtil.getOrDefault(this, key, defaultValue)

/**
 * The value stored under key must be non-null, since get(key)!! throws on a stored null. An
 * existing entry is kept, not replaced.
 */
fun <K, V> HashMap<K, V>.getOrAdd(key: K, newValue: V): V
{
    if (!containsKey(key))
    {
        put(key, newValue)
    }
    return get(key)!!
}

fun <K, V> HashMap<K, V>.putIf(key: K, value: V, predicate: () -> Boolean)
{
    if (predicate())
    {
        put(key, value)
    }
}
