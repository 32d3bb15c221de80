/*
 * Maps integer button style codes to the look of a button: background, text and stroke colors, a
 * bottom margin, a text appearance style and an all-caps flag. Each function is a separate
 * stateless `when` lookup on the same code, so a caller resolves one style by calling several of
 * them with the same int. Most colors come from color resources through getColor. The network and
 * intermediate styles instead read secondaryColor from Community.current() or
 * Community.intermediate() on every call, so their results follow whichever community is current
 * at that moment. An unrecognised code falls back to the placeholder color in all three color
 * lookups, a null margin, TextStyle3_White_Medium and no caps.
 */
package com.syrino.android.models.constants

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.toDisabledColor
import com.syrino.android.models.data.Community
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * With SOURCE retention the annotation is dropped after compilation, so nothing can read it at
 * runtime; the lookups below take a plain Int and do not check it against the listed codes.
 */
@Retention(value = AnnotationRetention.SOURCE)
annotation class ButtonStyle
{
    // The codes and lookups live in the companion, so callers use them as ButtonStyle.FILL_NETWORK
    // or ButtonStyle.getTextColor(...) without an instance.
    companion object
    {
        // The codes only need to differ from one another, because each `when` takes its first
        // matching branch and a duplicate value would quietly take on another style's colors.
        const val FILL_NETWORK = 100
        const val FILL_NETWORK_DISABLED = 101
        const val FILL_NETWORK_SMALL = 102
        const val FILL_INTERMEDIATE = 103
        const val FILL_INTERMEDIATE_SMALL = 104
        const val FILL_SPACE = 105
        // Shares FILL_SPACE's colors in every lookup, but getBottomMargin returns null for it
        // instead of 10dp and getTextAppearance gives it the small TextStyle5 style.
        const val FILL_SPACE_NO_MARGINS = 1051
        // Uses the caller's background like FILL_SPACE, but its text color is white_alpha60 and it
        // gets no bottom margin.
        const val FILL_SPACE_WHITE_ALPHA_60 = 106

        const val OUTLINE_NETWORK = 200
        const val OUTLINE_NETWORK_SMALL = 202
        const val OUTLINE_SPACE = 201
        const val OUTLINE_G4 = 211
        const val OUTLINE_G5 = 212
        const val OUTLINE_G6 = 213
        // Although it sits in the outline group, it has a solid grey_8 background with grey_5 text
        // and a grey_6 stroke.
        const val OUTLINE_G6_FILL = 214
        const val OUTLINE_WHITE = 220

        const val LINK_DEFAULT = 300
        const val LINK_NETWORK = 301
        const val LINK_INTERMEDIATE = 302

        const val FILL_WHITE_C12 = 120
        const val FILL_WHITE_C17 = 121
        const val FILL_WHITE_SPACE = 122
        const val FILL_WHITE_SPACE_SMALL = 123
        const val FILL_WHITE_NETWORK = 124
        const val FILL_WHITE_G4 = 125
        const val FILL_WHITE_ALPHA_10 = 126

        const val NAVIGATION = 400
        // The two action styles share a transparent background and stroke; they differ only in
        // text color and text style, and both are drawn in all caps.
        const val ACTION_SINGLE_GREY_5 = 511
        const val ACTION_SINGLE_GREY_1 = 510
        const val DISABLED = 600

        // The three legacy title-button styles all have a transparent background and stroke and
        // are drawn in all caps; their text colors and styles differ.
        const val LEGACY_FIXED_TITLE_LEFT_BUTTON = 701
        const val LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT = 702
        const val LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK = 703

        const val PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE = 800
        const val PROFILE_FOLLOW_BUTTON = 810
        const val SEE_MORE = 820

        // FILL_C12, FILL_C17 and FILL_C25 pair a solid color background with white text and no
        // visible stroke.
        const val FILL_C17 = 11017
        const val FILL_C17_SMALL = 110171
        const val FILL_C25 = 11025
        const val FILL_C12 = 11012
        const val OUTLINE_C17 = 210
        const val OUTLINE_C17_SMALL = 2101
        const val TEXT_WHITE_ALPHA_60 = 250
        const val FILL_GREY_4 = 130
        const val FILL_GREY_5 = 131
        const val FILL_G8_G5 = 135
        const val FILL_GREY_8 = 134
        const val TRANSPARENT_GREY_5 = 140

        // Styles without a fixed color return the caller-supplied overrideColor.
        fun getBgColor(style: Int, overrideColor: Int = getColor(R.color.placeholder)): Int {
            // When overrideColor is left out, its default placeholder is evaluated on each call,
            // so getBgColor(FILL_SPACE) returns the same placeholder as an unknown code, while
            // getBgColor(FILL_SPACE, red) returns red.
            return when (style) {
                FILL_NETWORK, FILL_NETWORK_SMALL -> Community.current().secondaryColor
                // The disabled variant takes the current community's secondary color and passes it
                // through toDisabledColor, so it changes together with the enabled FILL_NETWORK
                // color.
                FILL_NETWORK_DISABLED -> Community.current().secondaryColor.toDisabledColor()
                // This passes true to Community.intermediate, whereas LINK_INTERMEDIATE in
                // getTextColor calls it with no argument, so the two lookups may not resolve to
                // the same community.
                FILL_INTERMEDIATE, FILL_INTERMEDIATE_SMALL -> Community.intermediate(true).secondaryColor
                OUTLINE_NETWORK, OUTLINE_NETWORK_SMALL, OUTLINE_SPACE, OUTLINE_G4, OUTLINE_G5, OUTLINE_G6 -> getColor(R.color.transparent)
                OUTLINE_G6_FILL -> getColor(R.color.grey_8)
                OUTLINE_WHITE -> getColor(R.color.transparent)
                NAVIGATION -> getColor(R.color.transparent)
                ACTION_SINGLE_GREY_5 -> getColor(R.color.transparent)
                ACTION_SINGLE_GREY_1 -> getColor(R.color.transparent)
                FILL_SPACE, FILL_SPACE_NO_MARGINS, FILL_SPACE_WHITE_ALPHA_60 -> overrideColor
                // Each FILL_WHITE style has a white background and differs from the others only in
                // text color, set in getTextColor.
                FILL_WHITE_C17, FILL_WHITE_SPACE, FILL_WHITE_SPACE_SMALL, FILL_WHITE_NETWORK, FILL_WHITE_C12, FILL_WHITE_G4 -> getColor(R.color.white)
                FILL_WHITE_ALPHA_10 -> getColor(R.color.white_alpha10)
                DISABLED -> getColor(R.color.transparent)
                LINK_DEFAULT, LINK_NETWORK, LINK_INTERMEDIATE -> getColor(R.color.transparent)
                PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE -> getColor(R.color.transparent)
                PROFILE_FOLLOW_BUTTON -> getColor(R.color.white_alpha15)
                SEE_MORE -> getColor(R.color.white)
                FILL_GREY_4 -> getColor(R.color.grey_4)
                FILL_GREY_5 -> getColor(R.color.grey_5)
                TEXT_WHITE_ALPHA_60 -> getColor(R.color.transparent)
                FILL_G8_G5, FILL_GREY_8 -> getColor(R.color.grey_8)
                FILL_C12 -> getColor(R.color.color_12)
                FILL_C17, FILL_C17_SMALL -> getColor(R.color.color_17)
                FILL_C25 -> getColor(R.color.color_25)
                OUTLINE_C17, OUTLINE_C17_SMALL -> getColor(R.color.transparent)
                TRANSPARENT_GREY_5 -> getColor(R.color.transparent)
                LEGACY_FIXED_TITLE_LEFT_BUTTON,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> getColor(R.color.transparent)
                else -> getColor(R.color.placeholder)
            }
        }

        fun getTextColor(style: Int, overrideColor: Int = getColor(R.color.placeholder)): Int {
            // Returns overrideColor only for OUTLINE_SPACE, PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE
            // and the two FILL_WHITE_SPACE codes. For example, FILL_WHITE_SPACE gets a white
            // background and the caller's text color.
            return when (style) {
                FILL_NETWORK, FILL_NETWORK_DISABLED, FILL_NETWORK_SMALL,
                FILL_INTERMEDIATE, FILL_INTERMEDIATE_SMALL,
                FILL_SPACE, FILL_SPACE_NO_MARGINS, FILL_WHITE_ALPHA_10 -> getColor(R.color.white)
                // OUTLINE_NETWORK takes its text color and stroke color from the same community
                // secondaryColor over a transparent background, so the label and border always
                // match.
                OUTLINE_NETWORK, OUTLINE_NETWORK_SMALL -> Community.current().secondaryColor
                OUTLINE_SPACE, PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE, FILL_WHITE_SPACE, FILL_WHITE_SPACE_SMALL -> overrideColor
                OUTLINE_G4 -> getColor(R.color.grey_4)
                OUTLINE_G5 -> getColor(R.color.grey_5)
                OUTLINE_G6 -> getColor(R.color.grey_6)
                OUTLINE_G6_FILL -> getColor(R.color.grey_5)
                OUTLINE_C17, OUTLINE_C17_SMALL -> getColor(R.color.color_17)
                OUTLINE_WHITE -> getColor(R.color.white)
                LINK_DEFAULT -> getColor(R.color.color_25)
                LINK_NETWORK, FILL_WHITE_NETWORK -> Community.current().secondaryColor
                // This is read on every call, like the other Community lookups, so the color
                // follows the intermediate community at that moment.
                LINK_INTERMEDIATE -> Community.intermediate().secondaryColor
                NAVIGATION -> getColor(R.color.grey_1)
                ACTION_SINGLE_GREY_5 -> getColor(R.color.grey_5)
                ACTION_SINGLE_GREY_1 -> getColor(R.color.grey_1)
                DISABLED -> getColor(R.color.grey_5)
                FILL_WHITE_C17 -> getColor(R.color.color_17)
                FILL_WHITE_C12 -> getColor(R.color.color_12)
                FILL_WHITE_G4 -> getColor(R.color.grey_4)
                FILL_GREY_4, FILL_GREY_5 -> getColor(R.color.white)
                FILL_G8_G5 -> getColor(R.color.grey_5)
                PROFILE_FOLLOW_BUTTON -> getColor(R.color.grey_7)
                FILL_GREY_8 -> getColor(R.color.grey_3)
                SEE_MORE -> getColor(R.color.grey_4)
                TEXT_WHITE_ALPHA_60, FILL_SPACE_WHITE_ALPHA_60 -> getColor(R.color.white_alpha60)
                FILL_C12 -> getColor(R.color.white)
                FILL_C17, FILL_C17_SMALL -> getColor(R.color.white)
                FILL_C25 -> getColor(R.color.white)
                TRANSPARENT_GREY_5 -> getColor(R.color.grey_5)
                LEGACY_FIXED_TITLE_LEFT_BUTTON -> getColor(R.color.grey_5)
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT -> getColor(R.color.white)
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> getColor(R.color.grey_1)
                else -> getColor(R.color.placeholder)
            }
        }

        fun getStrokeColor(style: Int, overrideColor: Int = getColor(R.color.placeholder)): Int {
            // Only the outline styles return a visible stroke. The fill, link, white and other
            // styles all return transparent, so a stroke can still be drawn for them without
            // showing.
            return when (style) {
                FILL_NETWORK, FILL_NETWORK_DISABLED, FILL_NETWORK_SMALL,
                FILL_INTERMEDIATE, FILL_INTERMEDIATE_SMALL,
                FILL_SPACE, FILL_SPACE_NO_MARGINS, FILL_SPACE_WHITE_ALPHA_60, FILL_WHITE_ALPHA_10,
                FILL_GREY_4, FILL_GREY_5, FILL_GREY_8, FILL_G8_G5,
                LINK_DEFAULT, LINK_NETWORK, LINK_INTERMEDIATE -> getColor(R.color.transparent)
                OUTLINE_NETWORK, OUTLINE_NETWORK_SMALL -> Community.current().secondaryColor
                // OUTLINE_SPACE uses overrideColor for both its text and its stroke, so passing
                // the same color to both lookups gives a border that matches the label.
                OUTLINE_SPACE -> overrideColor
                OUTLINE_G4 -> getColor(R.color.grey_4)
                OUTLINE_G5 -> getColor(R.color.grey_5)
                OUTLINE_G6 -> getColor(R.color.grey_6)
                OUTLINE_G6_FILL -> getColor(R.color.grey_6)
                OUTLINE_C17, OUTLINE_C17_SMALL -> getColor(R.color.color_17)
                OUTLINE_WHITE -> getColor(R.color.white)
                FILL_WHITE_C17, FILL_WHITE_SPACE, FILL_WHITE_SPACE_SMALL,
                FILL_WHITE_NETWORK, FILL_WHITE_C12, FILL_WHITE_G4,
                NAVIGATION, ACTION_SINGLE_GREY_5, ACTION_SINGLE_GREY_1, DISABLED,
                PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE, PROFILE_FOLLOW_BUTTON, SEE_MORE,
                FILL_C12, FILL_C17, FILL_C17_SMALL, FILL_C25,
                TEXT_WHITE_ALPHA_60, TRANSPARENT_GREY_5,
                LEGACY_FIXED_TITLE_LEFT_BUTTON,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> getColor(R.color.transparent)
                else -> getColor(R.color.placeholder)
            }
        }

        // Returns a pixel size from getDimen, or null for any code not listed. For example,
        // FILL_NETWORK gets pixel_10dp but FILL_NETWORK_SMALL gets null, so callers must handle
        // the null case.
        fun getBottomMargin(style: Int): Int? {
            return when (style) {
                FILL_NETWORK, FILL_NETWORK_DISABLED,
                OUTLINE_NETWORK, OUTLINE_SPACE,
                OUTLINE_G6, OUTLINE_G6_FILL,
                OUTLINE_WHITE, FILL_INTERMEDIATE,
                FILL_INTERMEDIATE_SMALL, FILL_SPACE, FILL_C25 -> getDimen(R.dimen.pixel_10dp)
                NAVIGATION -> getDimen(R.dimen.pixel_4dp)
                else -> null
            }
        }

        // Returns a style resource id rather than a color. Every code not listed, including
        // unknown ones, gets TextStyle3_White_Medium.
        fun getTextAppearance(style: Int): Int {
            return when (style) {
                FILL_NETWORK_SMALL, OUTLINE_NETWORK_SMALL, FILL_WHITE_SPACE_SMALL,
                FILL_SPACE_WHITE_ALPHA_60, FILL_SPACE_NO_MARGINS, OUTLINE_C17_SMALL,
                FILL_C17_SMALL -> R.style.TextStyle5_White_Regular
                NAVIGATION -> R.style.TextStyle2_Grey2_Regular_Center
                ACTION_SINGLE_GREY_5 -> R.style.TextStyle4_Grey5_Bold_Center
                ACTION_SINGLE_GREY_1 -> R.style.TextStyle4_Grey1_Bold_Center
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> R.style.TextStyle3_Grey1_Medium
                DISABLED, LEGACY_FIXED_TITLE_LEFT_BUTTON -> R.style.TextStyle3_Grey5_Medium
                PRODUCT_LIST_POPUP_RIGHT_BUTTON_SPACE -> R.style.TextStyle4_White_Medium
                SEE_MORE -> R.style.TextStyle4_Grey4_Bold
                else -> R.style.TextStyle3_White_Medium
            }
        }

        // Only the two action styles, SEE_MORE and the three legacy title-button styles return
        // true; every other code returns false.
        fun isTextAllCaps(style: Int): Boolean {
            return when (style) {
                ACTION_SINGLE_GREY_5, ACTION_SINGLE_GREY_1, SEE_MORE,
                LEGACY_FIXED_TITLE_LEFT_BUTTON, LEGACY_FIXED_TITLE_RIGHT_BUTTON_LIGHT,
                LEGACY_FIXED_TITLE_RIGHT_BUTTON_DARK -> true
                else -> false
            }
        }
    }
}
