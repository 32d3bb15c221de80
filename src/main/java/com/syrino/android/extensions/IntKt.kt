/*
 * Returns true when a nullable Int equals any of the given values. A null receiver, or an empty
 * list of values, gives false.
 */
@file:JvmName("IntKt")

package com.syrino.android.extensions

fun Int?.isEqualAny(vararg values: Int): Boolean
{
    var result = false
    values.forEach {
        if (this == it)
        {
            result = true
        }
    }
    return result
}
