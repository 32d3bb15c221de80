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

/**
 * The first value when the receiver is true, else the second; both are worked out before the
 * call. Also called as iff(condition, a, b).
 */
@JvmName("iffOf")
fun <T> Boolean.iff(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

fun <T> iff(condition: Boolean, ifTrue: T, ifFalse: T): T = if (condition) ifTrue else ifFalse
