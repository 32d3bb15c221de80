/*
 * Edits a ConstraintLayout's constraints in place. It copies the current constraints into a fresh
 * ConstraintSet, lets the caller change the set, then applies it back.
 */
@file:JvmName("ConstraintLayoutKt")

package com.syrino.android.extensions

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

inline fun ConstraintLayout.updateConstraints(crossinline constraintSet: (ConstraintSet) -> Unit)
{
    ConstraintSet()
        .apply {
            clone(this@updateConstraints)
            constraintSet.invoke(this)
        }
        .applyTo(this)
}
