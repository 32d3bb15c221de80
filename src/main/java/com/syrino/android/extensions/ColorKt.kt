@file:JvmName("ColorKt")

package com.syrino.android.extensions

import android.content.res.ColorStateList

import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.utils.ViewHelper

private val invalidColor = MNColor.placeholder

val INVALID_COLOR: Int
    @ColorInt get() = invalidColor

@Suppress("unused")
@JvmOverloads
fun Int.toHexString(includeAlpha: Boolean = true): String {
    return if (includeAlpha) {
        // Widening to Long and masking avoids a sign, so -1 becomes #FFFFFFFF.
        String.format("#%08X", (0xFFFFFFFF and toLong()))
    } else String.format("#%06X", 0xFFFFFF and this)
}

fun String.parseColor(defaultColor: Int? = null): Int {
    return when {
        defaultColor == null -> {
            ViewHelper.parseColor(this)
        }
        else                 -> {
            ViewHelper.parseColor(this, defaultColor)
        }
    }
}

/**
 * Also called as parseColor(text, defaultColor).
 */
fun parseColor(color: String, @ColorInt defaultColor: Int): Int = color.parseColor(defaultColor)

fun @receiver:ColorInt Int.isNearWhite(): Boolean {
    // Luminance ranges from 0 to 1. This threshold equals NEAR_WHITE.
    return ColorUtils.calculateLuminance(this) > 0.96f
}

/**
 * A real color equal to the placeholder is also treated as invalid.
 */
fun @receiver:ColorInt Int?.isValidColor(): Boolean = this != null && this != invalidColor

/**
 *    sanitizeColorWithFallback()
 *        Provides functionality to ensure that a color has a value that matches the expectations of the caller.
 *       Typical usage might be 'myColor.sanitizeColorWithFallback()' where myColor may or may not be a real color.
 *
 *    @param fallbackValue : Int = INVALID_COLOR
 *        The alternate value to be used if receiver is invalid
 *
 *    @returns Int : The receiver if it is a valid color, otherwise the fallback value
 */
fun @receiver:ColorInt Int?.sanitizeColorWithFallback(
        @ColorInt fallbackValue: Int = invalidColor,
): Int {
    // The elvis only satisfies nullability, because isValidColor already guarantees the receiver
    // is non-null here.
    return if (this.isValidColor()) this ?: fallbackValue else fallbackValue
}

fun @receiver:ColorInt Int.distanceToColor(@ColorInt otherColor: Int): Double {
    val shadeLAB = DoubleArray(3)
    ColorUtils.colorToLAB(this, shadeLAB)
    val baseColorLAB = DoubleArray(3)
    ColorUtils.colorToLAB(otherColor, baseColorLAB)
    // The distance is Euclidean in CIE Lab space, so it tracks perceived difference rather than
    // raw RGB.
    return ColorUtils.distanceEuclidean(shadeLAB, baseColorLAB)
}

fun @receiver:ColorInt Int.toColorStateList(): ColorStateList = ColorStateList.valueOf(this)

const val DISABLED_COLOR_ALPHA: Float = 0.6f
/**
 * 0.60f matches DISABLED_COLOR_ALPHA.
 */
fun @receiver:ColorInt Int.toDisabledColor(): Int = ViewHelper.adjustColorAlpha(this, 0.60f)
const val NEAR_WHITE = 0.96f
