/*
 * Sets the error handling policies as an int typedef with sparse values 0, 1, 10, 11 and 999.
 * Callers must compare against the named constants, and a new policy needs a number not already
 * taken.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@IntDef(value = [
    ServerErrorPolicy.DEFAULT,
    ServerErrorPolicy.IGNORE,
    ServerErrorPolicy.BUBBLE_CRITICAL,
    ServerErrorPolicy.BUBBLE_SESSION,
    ServerErrorPolicy.BUBBLE_ALL
])
@Retention(AnnotationRetention.SOURCE)
annotation class ServerErrorPolicy
{
    companion object
    {
        const val DEFAULT           = 0
        const val IGNORE            = 1
        const val BUBBLE_CRITICAL   = 10
        const val BUBBLE_SESSION    = 11
        const val BUBBLE_ALL        = 999
    }
}
