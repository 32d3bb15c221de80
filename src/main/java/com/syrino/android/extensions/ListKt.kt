package com.syrino.android.extensions

import android.text.TextUtils
import com.syrino.android.presenters.callbacks.MNResponder

//debug
fun List<*>.toDebugString(): String = "[ ${TextUtils.join(", ", this)} ]"

/**
 * Map from Java List of [E] to Java List of [T]
 *
 * @param func function to map [E] to [T]
 */
fun <T, E> List<E>.toListOf(func: (E) -> T): ArrayList<T> {
    // Presized to the source size, so adding every mapped element never regrows the backing array.
    val newList = ArrayList<T>(this.size)
    this.forEach {
        newList.add(func.invoke(it))
    }
    return newList
}

/**
 * Filter a Java List
 *
 * @param callback responder that tests each [T]
 * @return Java List
 */
fun <T> List<T>.jvmFilter(callback: MNResponder<Boolean, T>): List<T> {
    val list = ArrayList<T>()
    this.forEach { item ->
        if (callback.accept(item)) list.add(item)
    }
    return list
}

/**
 * Add same element to [MutableList] if matches the given [predicate].
 *
 * @param item to verify
 * @param predicate Lambda condition of type [T]
 */
inline fun <T> MutableList<T>.addIf(item: T, predicate: (T) -> Boolean) {
    if(predicate(item)) add(item)
}

/**
 * Add same element to [MutableList] if its [isNotBlank].
 *
 * @param item to verify
 */
fun MutableList<String>.addIfNotBlank(item: String) {
    if(!item.isBlank()) add(item)
}

/**
 * Clears before copying, so passing this same list leaves it empty.
 */
fun <T>MutableList<T>.setAll(list: List<T>){
    clear()
    addAll(list)
}

/**
 * Compose a list of elements of same type.
 *
 * @param callback Unit method to be called
 */
fun <T>composeList(callback: (MutableList<T>) -> Unit): List<T> {
    // The callback fills a fresh ArrayList, which is returned typed as a read-only List.
    return ArrayList<T>().apply { callback.invoke(this) }
}

fun <T>List<T>.firstOrElse(fallback: T): T =
    if(isNotEmpty()) this[0] else fallback

/**
 * Lists of zero or one element give the fallback.
 */
fun <T>List<T>.secondOrElse(fallback: T): T =
    if(size >= 2) this[1] else fallback
