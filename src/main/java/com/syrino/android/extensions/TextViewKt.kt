/*
 * Reads pixel text sizes from six text styles and uses them as the preset sizes for uniform
 * TextView auto-sizing. enableAutosizingCustom can add one larger maximum to those presets. The
 * style lookup also drives text width measurement.
 */
package com.syrino.android.extensions

import android.graphics.Paint
import android.text.TextPaint
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication

/**
 * These top-level values are set when the file's class is first loaded. That happens on the first
 * use of anything here, so the application context must already be available.
 */
val STYLE_1_TEXT_SIZE = getTextSizeFromStyle(R.style.TextStyle1)
val STYLE_2_TEXT_SIZE = getTextSizeFromStyle(R.style.TextStyle2)
val STYLE_3_TEXT_SIZE = getTextSizeFromStyle(R.style.TextStyle3)
val STYLE_4_TEXT_SIZE = getTextSizeFromStyle(R.style.TextStyle4)
val STYLE_5_TEXT_SIZE = getTextSizeFromStyle(R.style.TextStyle5)
val STYLE_6_TEXT_SIZE = getTextSizeFromStyle(R.style.TextStyle6)

private val presetTextSizes = intArrayOf(STYLE_6_TEXT_SIZE, STYLE_5_TEXT_SIZE, STYLE_4_TEXT_SIZE, STYLE_3_TEXT_SIZE, STYLE_2_TEXT_SIZE, STYLE_1_TEXT_SIZE)

fun TextView.enableAutosizing(enabled: Boolean = true) {
    if (enabled) {
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(this, presetTextSizes, TypedValue.COMPLEX_UNIT_PX)
    } else {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextView.AUTO_SIZE_TEXT_TYPE_NONE)
    }
}

fun TextView.enableAutosizingCustom(enabled: Boolean = true, maxSize: Int) {
    if (enabled) {
        // maxSize is only added when it is larger than every preset. With presets up to 40 and
        // maxSize 48, 48 is added; with maxSize 30 the presets are used unchanged, so maxSize does
        // not cap them.
        val sizesToUse = if (presetTextSizes.max() < maxSize) {
            presetTextSizes.toMutableList().apply {
                add(maxSize)
            }.toIntArray()
        } else {
            presetTextSizes
        }

        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(this, sizesToUse, TypedValue.COMPLEX_UNIT_PX)
    } else {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextView.AUTO_SIZE_TEXT_TYPE_NONE)
    }
}

fun TextView.isAutosizeEnabled() = TextViewCompat.getAutoSizeTextType(this) != TextView.AUTO_SIZE_TEXT_TYPE_NONE

fun getTextSizeFromStyle(@StyleRes styleRes: Int): Int {
    val textSizeAttr = intArrayOf(android.R.attr.textSize)
    val a = MBApplication.getContext().obtainStyledAttributes(styleRes, textSizeAttr)
    // Index 0 is the single requested attribute; a style without textSize yields 0.
    val textSize = a.getDimensionPixelSize(0, 0)
    // Recycling returns the TypedArray for reuse, so it must not be read afterwards.
    a.recycle()
    return textSize
}

fun measureTextForStyle(text: String, @StyleRes textStyleRes: Int): Float {
    val paint = TextPaint(Paint())
    // Width in pixels at the style's size, using the paint's default typeface.
    paint.textSize = getTextSizeFromStyle(textStyleRes).toFloat()
    return paint.measureText(text)
}
