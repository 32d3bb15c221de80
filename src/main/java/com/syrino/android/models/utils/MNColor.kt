/*
 * Holds the app's palette as color values, each read once through the getColor extension from a
 * color resource id and kept in a read-only field of a single Kotlin object. Kotlin runs the
 * object's initializer the first time any member is touched, so every field is resolved in that
 * one pass, in declaration order, and getColor must already be able to reach resources by then.
 * The values are never read again afterwards, so a resource that would resolve differently later
 * keeps its first value here. @JvmField lets Java callers read each field directly as a static
 * field.
 */
package com.syrino.android.models.utils

import com.syrino.android.R
import com.syrino.android.extensions.getColor

/**
 * Because all entries share one initializer, an exception thrown by getColor for any single entry
 * fails the initialization of the whole object, not just that field.
 */
object MNColor {
    @JvmField
    val white = getColor(R.color.white)
    @JvmField
    val black = getColor(R.color.black)
    @JvmField
    val placeholder = getColor(R.color.placeholder)

    @JvmField
    val transparent = getColor(R.color.transparent)
    @JvmField
    val semi_transparent = getColor(R.color.semi_transparent)

    @JvmField
    val app_main_color = getColor(R.color.app_main_color)

    @JvmField
    val black_alpha50 = getColor(R.color.black_alpha50)
    @JvmField
    val black_alpha20 = getColor(R.color.black_alpha20)
    @JvmField
    val black_alpha30 = getColor(R.color.black_alpha30)
    @JvmField
    val black_alpha80 = getColor(R.color.black_alpha80)

    @JvmField
    val white_alpha80 = getColor(R.color.white_alpha80)
    @JvmField
    val white_alpha70 = getColor(R.color.white_alpha70)
    @JvmField
    val white_alpha60 = getColor(R.color.white_alpha60)
    @JvmField
    val white_alpha50 = getColor(R.color.white_alpha50)
    @JvmField
    val white_alpha44 = getColor(R.color.white_alpha44)
    @JvmField
    val white_alpha40 = getColor(R.color.white_alpha40)
    @JvmField
    val white_alpha30 = getColor(R.color.white_alpha30)
    @JvmField
    val white_alpha20 = getColor(R.color.white_alpha20)
    @JvmField
    val white_alpha15 = getColor(R.color.white_alpha15)
    @JvmField
    val white_alpha10 = getColor(R.color.white_alpha10)
    @JvmField
    val white_alpha5 = getColor(R.color.white_alpha5)
    @JvmField
    val grey_alpha42 = getColor(R.color.grey_alpha42)

    @JvmField
    val grey_1 = getColor(R.color.grey_1)
    @JvmField
    val grey_1_alpha15 = getColor(R.color.grey_1_alpha15)
    @JvmField
    val grey_1_alpha35 = getColor(R.color.grey_1_alpha35)
    @JvmField
    val grey_1_alpha40 = getColor(R.color.grey_1_alpha40)
    @JvmField
    val grey_1_alpha50 = getColor(R.color.grey_1_alpha50)

    @JvmField
    val grey_2 = getColor(R.color.grey_2)
    @JvmField
    val grey_2_alpha0 = getColor(R.color.grey_2_alpha0)

    @JvmField
    val grey_3 = getColor(R.color.grey_3)

    @JvmField
    val grey_4 = getColor(R.color.grey_4)

    @JvmField
    val grey_5 = getColor(R.color.grey_5)
    @JvmField
    val grey_5_alpha10 = getColor(R.color.grey_5_alpha10)

    @JvmField
    val grey_6 = getColor(R.color.grey_6)

    @JvmField
    val grey_7 = getColor(R.color.grey_7)
    @JvmField
    val grey_7_alpha0 = getColor(R.color.grey_7_alpha0)

    @JvmField
    val grey_8 = getColor(R.color.grey_8)
    @JvmField
    val grey_8_alpha20 = getColor(R.color.grey_8_alpha20)

    /**
     * Like every entry here, the numbered colors store whatever getColor returns for that id, so
     * callers use them as color values, not as resource ids.
     */
    @JvmField
    val color_1 = getColor(R.color.color_1)
    @JvmField
    val color_2 = getColor(R.color.color_2)
    @JvmField
    val color_3 = getColor(R.color.color_3)
    @JvmField
    val color_4 = getColor(R.color.color_4)
    @JvmField
    val color_5 = getColor(R.color.color_5)
    @JvmField
    val color_6 = getColor(R.color.color_6)
    @JvmField
    val color_7 = getColor(R.color.color_7)
    @JvmField
    val color_8 = getColor(R.color.color_8)
    @JvmField
    val color_11 = getColor(R.color.color_11)
    @JvmField
    val color_12 = getColor(R.color.color_12)
    @JvmField
    val color_13 = getColor(R.color.color_13)
    @JvmField
    val color_14 = getColor(R.color.color_14)
    @JvmField
    val color_16 = getColor(R.color.color_16)
    @JvmField
    val color_17 = getColor(R.color.color_17)
    @JvmField
    val color_18 = getColor(R.color.color_18)
    @JvmField
    val color_19 = getColor(R.color.color_19)
    @JvmField
    val color_21 = getColor(R.color.color_21)
    @JvmField
    val color_22 = getColor(R.color.color_22)
    @JvmField
    val color_23 = getColor(R.color.color_23)
    @JvmField
    val color_25 = getColor(R.color.color_25)
    @JvmField
    val color_26 = getColor(R.color.color_26)
}
