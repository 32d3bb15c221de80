/*
 * Wraps a nullable value in a serializable data class and runs a given block only when that value
 * is present, or only when it is null.
 */
package com.syrino.android.presenters.callbacks

import java.io.Serializable

data class MNOptional<T>(val value: T? = null) : Serializable
{
    fun isPresent(): Boolean
    {
        return value != null
    }

    fun whenPresent(block: (T) -> Unit)
    {
        value?.let(block)
    }

    fun whenAbsent(block: () -> Unit)
    {
        if (value == null) block()
    }

    override fun toString(): String
    {
        return "MNOptional { $value }"
    }
}
