/*
 * Small helpers for any value: a class name that reads "null" for null, debug logging through
 * Timber, a multi-line dump of a map under the receiver's class name, and null checks as
 * properties and functions.
 */
@file:JvmName("AnyKt")

package com.syrino.android.extensions

import timber.log.Timber

fun Any?.simpleName(): String = if (this == null) "null" else javaClass.simpleName

/**
 * Returns the receiver itself so it can be logged inside a call chain; prefix is joined to
 * toString with no separator.
 */
fun <T> T.log(prefix: String = ""): T {
    Timber.d("$prefix$this")
    return this
}

fun Any.toFancyString(map: LinkedHashMap<String, Any?>): String {
    return StringBuilder().apply {
        append(javaClass.simpleName)
        append(" {")
        append('\n')
        map.entries.forEach {
            append("${it.key}:${it.value}")
            append('\n')
        }
        append("}")
    }.toString()
}

val Any?.isNotNull: Boolean get() = this != null

val Any?.isNull: Boolean get() = this == null

/**
 * Function forms of the two checks above, for callers that write isNull(), isNotNull() and
 * isNull(value).
 */
@JvmName("isNullOf")
fun Any?.isNull(): Boolean = this == null

@JvmName("isNotNullOf")
fun Any?.isNotNull(): Boolean = this != null

@JvmName("isNullValue")
fun isNull(value: Any?): Boolean = value == null
