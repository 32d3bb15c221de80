/*
 * Defines the icon sizes that lint accepts for an @IconSize Int, kept in source only, and two
 * helpers built on them. isValidSize checks a value against the concrete sizes, and
 * getIconSizeForIconOnlyBadge maps a badge size index to one of them.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import com.syrino.android.extensions.isEqualAny
import kotlin.annotation.AnnotationRetention

/**
 * Constants for defining the assumed icon size of a given size set.
 */
@IntDef(
    IconSize.SIZE_EMPTY,
    IconSize.SIZE_4,
    IconSize.SIZE_10,
    IconSize.SIZE_16,
    IconSize.SIZE_24,
    IconSize.SIZE_32,
    IconSize.SIZE_40,
    IconSize.SIZE_48
)
@Retention(AnnotationRetention.SOURCE)
annotation class IconSize
{
    companion object
    {
        // Int.MIN_VALUE lies far below every real size, so it cannot collide with one, and
        // isValidSize does not list it.
        const val SIZE_EMPTY: Int = Int.MIN_VALUE
        const val SIZE_4: Int = 4
        const val SIZE_10: Int = 10
        const val SIZE_16: Int = 16
        const val SIZE_24: Int = 24
        const val SIZE_32: Int = 32
        const val SIZE_40: Int = 40
        const val SIZE_48: Int = 48

        fun isValidSize(size: Int?): Boolean
        {
            return size.isEqualAny(
                SIZE_4,
                SIZE_10,
                SIZE_16,
                SIZE_24,
                SIZE_32,
                SIZE_40,
                SIZE_48
            )
        }

        /**
        * @return an icon size based off of a badge size and whether padding should be removed or not
        */
        @JvmOverloads
        fun getIconSizeForIconOnlyBadge(badgeSize: Int, removePadding: Boolean = false): Int
            {
                // Removing padding moves the result one step up the scale. For example, badgeSize
                // 2 gives SIZE_24, or SIZE_32 with removePadding; any index outside 0 to 3 gives
                // SIZE_16 whatever the flag.
                return when (badgeSize)
                {
                    2 ->
                        if (removePadding) SIZE_32 else SIZE_24
                    1 ->
                        if (removePadding) SIZE_24 else SIZE_16
                    0 ->
                        if (removePadding) SIZE_16 else SIZE_10
                    3 ->
                        if (removePadding) SIZE_40 else SIZE_32
                    else -> SIZE_16
                }
            }
        }
}
