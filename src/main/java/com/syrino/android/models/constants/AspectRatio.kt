package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The shapes images are cropped and shown in, as width to height: square (1:1), standard (4:3),
 * wide (16:9) and banner (2:1).
 */
@IntDef(AspectRatio.SQUARE, AspectRatio.STANDARD, AspectRatio.WIDE, AspectRatio.BANNER)
@Retention(AnnotationRetention.SOURCE)
annotation class AspectRatio
{
    companion object
    {
        const val SQUARE = 0
        const val STANDARD = 1
        const val WIDE = 2
        const val BANNER = 3

        fun widthUnit(@AspectRatio ratio: Int): Float = when (ratio)
        {
            STANDARD -> 4f
            WIDE -> 16f
            BANNER -> 2f
            else -> 1f
        }

        fun heightUnit(@AspectRatio ratio: Int): Float = when (ratio)
        {
            STANDARD -> 3f
            WIDE -> 9f
            else -> 1f
        }

        /**
         * Width divided by height: 16:9 gives 1.78, so an image 1600 wide is 900 high.
         */
        fun getRatio(@AspectRatio ratio: Int): Float = widthUnit(ratio) / heightUnit(ratio)
    }
}
