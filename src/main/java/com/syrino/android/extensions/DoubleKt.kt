/*
 * Formats doubles with a set number of optional decimal places, rounding up, and tests values
 * against a small zero tolerance.
 */
@file:JvmName("DoubleKt")

package com.syrino.android.extensions

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * With 2 places, 1.231 gives "1.24" under CEILING, and 0.5 gives ".5" because the pattern has no
 * required integer digit.
 */
fun Double.toString(decimalPlaces: Int = 2): String
{
    val df = DecimalFormat("#." + "#".repeat(decimalPlaces))
    df.roundingMode = RoundingMode.CEILING
    return df.format(this).toString()
}

fun Double.isApproxZero(): Boolean
{
    return Math.abs(this) < .0001
}
