/*
 * Shortcuts for inflating layouts into a ViewGroup parent and for removing its children by view
 * id.
 */
@file:JvmName("ViewGroupKt")

package com.syrino.android.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The parent supplies layout params; the view is only attached when attachToRoot is true.
 */
fun ViewGroup.inflate(
    layoutId: Int,
    attachToRoot: Boolean = false,
    inflater: LayoutInflater = LayoutInflater.from(context)
): View = inflater.inflate(layoutId, this, attachToRoot)

val ViewGroup.inflater: LayoutInflater
    get() = LayoutInflater.from(context)

fun ViewGroup.deleteViewsWithId(vararg viewIds: Int) {
    var childIndex = 0
    while(childIndex < childCount) {
        val child = getChildAt(childIndex)
        // Every child with a listed id is removed. For ids [a, a, b] with a removed, index 0 goes
        // to -1 then 0 again, so the second a is caught.
        if (child.id in viewIds) {
            // Step back so the child shifted into this slot is checked too
            removeViewAt(childIndex--)
        }
        childIndex++
    }
}
