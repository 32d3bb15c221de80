package com.syrino.android.extensions

// The stored value is passed to the condition as is, even when the key is absent
@Suppress("UNCHECKED_CAST")
fun <K, V> MutableMap<K, V>.removeIf(key: K, condition: (V)-> Boolean) {
    if (condition(this[key] as V)) remove(key)
}
/**
 * The caller evaluates value even when the predicate returns false.
 */
inline fun <K, V> MutableMap<K, V>.putIf(key : K, value : V, predicate: () -> Boolean) {
    if (predicate()) put(key, value)
}
