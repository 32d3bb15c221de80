/*
 * Two Int values for an @Orientation parameter, HORIZONTAL as 0 and VERTICAL as 1, checked by lint
 * at compile time only.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Orientation values
 */
@IntDef(Orientation.HORIZONTAL, Orientation.VERTICAL)
@Retention(AnnotationRetention.SOURCE)
annotation class Orientation
{
    companion object
    {
        const val HORIZONTAL: Int = 0
        const val VERTICAL: Int = 1
    }
}
