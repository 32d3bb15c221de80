/*
 * A map that also keeps its keys in insertion order, so values can be read or replaced by key or
 * by position. The map field holds the values and keys holds the order. Iteration walks the
 * positions and yields values in that order.
 */
package com.syrino.android.models.utils

class IndexedMap<K, V> : Iterable<V>
{
    private val map = mutableMapOf<K, V>()
    private val keys = mutableListOf<K>()

    operator fun get(key: K): V? = map[key]

    /**
     * An index outside 0 until size throws from the list.
     */
    operator fun get(index: Int): V? = map[keys[index]]

    operator fun set(key: K, value: V) = put(key, value)

    operator fun set(index: Int, value: V) = set(keys[index], value)

    val size: Int get() = map.size

    fun put(key: K, value: V)
    {
        // A key is appended only on first insert, so updating a key keeps its position.
        if (!map.containsKey(key)) keys.add(key)
        map[key] = value
    }

    operator fun contains(key: K): Boolean = map.containsKey(key)

    fun remove(key: K) {
        map.remove(key)
        // Later keys shift down one position. The removal is a linear scan.
        keys.remove(key)
    }

    fun keyAtIndex(index: Int): K = keys[index]

    /**
     * Returns −1 when the key is absent.
     */
    fun indexAtKey(key: K): Int = keys.indexOf(key)

    override fun iterator(): Iterator<V> = IndexedMapIterator(this)

    private class IndexedMapIterator<K, V>(private val map: IndexedMap<K, V>) : Iterator<V>
    {
        private var index = 0

        override fun hasNext(): Boolean = index < map.size

        override fun next(): V = map[index++]!!
    }
}
