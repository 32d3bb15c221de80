/*
 * Bundle helpers: a one-line dump of every key and value, chainable setters for space and post ids
 * under fixed keys, and an id check.
 */
@file:JvmName("BundleKt")

package com.syrino.android.extensions

import android.os.Bundle

fun Bundle?.toDebugString(): String {
    if (this == null) return "Bundle { null }"

    return StringBuilder().apply {
        append("Bundle { ")
        for (key in keySet()) {
            append("{ $key: ${get(key)} }")
        }
        append(" }")
    }.toString()
}

fun Bundle.withSpaceId(spaceId: Long) = apply { putLong("Key::space_id", spaceId) }

fun Bundle.withPostId(postId: Long) = apply { putLong("Key::post_id", postId) }

/**
 * An absent key counts as a match, so an empty Bundle passes hasSpaceId(5).
 */
fun Bundle.hasKeyWithValue(key: String, value: Long) = !containsKey(key) || getLong(key) == value

fun Bundle.hasSpaceId(spaceId: Long) = hasKeyWithValue("Key::space_id", spaceId)
