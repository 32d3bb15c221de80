@file:JvmName("LinkedHashMapKt")

package com.syrino.android.extensions

import java.util.LinkedHashMap

/**
 * Adds an item to the beginning of the Map
 */
fun <K, V> LinkedHashMap<K, V>.addToBeginning(key: K, value: V)
{
    // The snapshot is taken before clearing, so the other entries are re-added after the new first
    // key in their old order.
    this.remove(key)
    val currentIndexedList = this.toList()
    this.clear()
    this[key] = value
    this.putAll(currentIndexedList)
}

/**
 * Adds an item to the end of the Map
 */
fun <K, V> LinkedHashMap<K, V>.addToEnd(key: K, value: V)
{
    // Removing first matters because re-putting an existing key keeps its old position in
    // insertion order.
    this.remove(key)
    this[key] = value
}

/**
 * Moves an exiting item to the beginning of the Map
 */
fun <K, V> LinkedHashMap<K, V>.moveToBeginning(key: K)
{
    if (this.containsKey(key))
    {
        addToBeginning(key, get(key)!!)
    }
}

/**
 * Moves an exiting item to the end of the Map
 */
fun <K, V> LinkedHashMap<K, V>.moveToEnd(key: K)
{
    if (this.containsKey(key))
    {
        addToEnd(key, get(key)!!)
    }
}

/**
 * Keys are compared against Strings, so keys of other types never match. A copy of the keys is
 * iterated while removing.
 */
fun <K, V> LinkedHashMap<K, V>.clearExcept(vararg keys: String)
{
    this.keys.toList().forEach { key ->
        if (keys.none { keeper -> keeper == key })
        {
            this.remove(key)
        }
    }
}
