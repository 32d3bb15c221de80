@file:JvmName("BooleanKt")

package com.syrino.android.extensions

import com.syrino.android.R

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.doIfTrue(action: () -> Unit) {
    if (this == true) action()
}

/**
 * This runs for both false and null.
 */
fun Boolean?.doIfNotTrue(action: () -> Unit) {
    if (this != true) action()
}

/**
 * Null is shown as "no".
 */
fun Boolean?.yesOrNo(): String = getString(if (this == true) R.string.yes else R.string.no)
