/*
 * Describes a rectangular screen region for a tip overlay to highlight, padded on every side by a
 * fixed spacing and optionally tied to a live view. fromView takes the view's global visible
 * rectangle, lifts its top edge by 24dp and hands it to fromRect, which applies the padding; empty
 * gives a zero-sized region. bringTargetViewFront saves the view's translation Z before raising
 * it, so it must run before resetTargetViewBack, which restores that saved value.
 */
package com.syrino.android.views.overlays.tips

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import java.io.Serializable
import kotlin.jvm.JvmStatic

class TipTarget private constructor() : Serializable {
    /**
     * Not serialized, so a deserialized target has no view and both Z-order methods do nothing.
     */
    @Transient
    var targetView: View? = null
        private set
    var x = 0
        private set
    var y = 0
        private set
    var width = 0
        private set
    var height = 0
        private set

    /**
     * Holds the Z saved by bringTargetViewFront; it stays 0 until that runs.
     */
    private var targetZOrder = 0f

    fun bringTargetViewFront() {
        targetView?.let {
            targetZOrder = ViewCompat.getTranslationZ(it)
            ViewCompat.setTranslationZ(it, HIGH_Z_ORDER)
        }
    }

    fun resetTargetViewBack() {
        targetView?.let {
            ViewCompat.setTranslationZ(it, targetZOrder)
        }
    }

    /**
     * Uses integer division, e.g. x 10 and width 31 give 10 + 15 = 25.
     */
    fun getTargetCenterX() = x + width / 2

    fun getTargetCenterY() = y + height / 2

    companion object {
        private val TARGET_EXTRA_SPACING = R.dimen.pixel_8dp.getDp()
        private const val HIGH_Z_ORDER = 9999f

        @JvmStatic
        fun fromView(view: View): TipTarget {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            // Only the top edge moves, so the region reaches 24dp above the view while the other
            // edges follow the view.
            rect.top -= R.dimen.pixel_24dp.getDp()
            return fromRect(rect)
                .also { it.targetView = view }
        }

        @JvmStatic
        fun fromRect(rect: Rect): TipTarget {
            return TipTarget().also {
                it.x = rect.left - TARGET_EXTRA_SPACING
                it.y = rect.top - TARGET_EXTRA_SPACING
                // Padding on both sides adds twice the spacing, e.g. spacing 8 on a 100-wide rect
                // gives width 116 with x moved left by 8.
                it.width = rect.width() + TARGET_EXTRA_SPACING * 2
                it.height = rect.height() + TARGET_EXTRA_SPACING * 2
            }
        }

        @JvmStatic
        fun empty(): TipTarget {
            return TipTarget()
        }
    }
}
