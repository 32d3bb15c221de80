/*
 * Declares a source-only int annotation for view animation codes; the codes are spaced rather than
 * consecutive, so they cannot be used as a range or index.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(ViewAnimation.NONE, ViewAnimation.FADE_IN, ViewAnimation.FADE_OUT, ViewAnimation.FADE_OUT_HIDDEN, ViewAnimation.FADE_OUT_GONE, ViewAnimation.ZOOM_WOBBLE)
annotation class ViewAnimation {
    companion object {
        const val NONE = 0
        const val FADE_IN = 10
        const val FADE_OUT = 11
        const val FADE_OUT_HIDDEN = 15
        const val FADE_OUT_GONE = 16
        const val ZOOM_WOBBLE = 20
    }
}
