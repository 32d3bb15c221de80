/*
 * Int values for @OverlayAnimation parameters: NONE is 0 and FADE is 1, and lint restricts
 * annotated values to these two.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Types of overlay animations
 */
@IntDef(OverlayAnimation.NONE, OverlayAnimation.FADE)
@Retention(AnnotationRetention.SOURCE)
annotation class OverlayAnimation
{
    companion object
    {
        const val NONE = 0
        const val FADE = 1
    }
}
