/*
 * Lists the fit modes an @ImageFitType Int may take, checked by lint only because the annotation
 * is kept in source. The values are declared out of numeric order but cover 0 to 8 with no
 * duplicates, and EMPTY is 0.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Constants supported by the image resizer server
 */
@IntDef(
    ImageFitType.EMPTY,
    ImageFitType.FIT_CLAMP,
    ImageFitType.FIT_CROP,
    ImageFitType.FIT_SCALE,
    ImageFitType.FIT_CLIP,
    ImageFitType.FIT_FACEAREA,
    ImageFitType.FIT_MAX,
    ImageFitType.FIT_MIN,
    ImageFitType.FIT_FILL
)
@Retention(AnnotationRetention.SOURCE)
annotation class ImageFitType
{
    companion object
    {
        const val EMPTY: Int = 0
        const val FIT_CLAMP: Int = 1
        const val FIT_CROP: Int = 3
        const val FIT_SCALE: Int = 8
        const val FIT_CLIP: Int = 2
        const val FIT_FACEAREA: Int = 4
        const val FIT_MAX: Int  = 6
        const val FIT_MIN: Int  = 7
        const val FIT_FILL: Int = 5
    }
}
