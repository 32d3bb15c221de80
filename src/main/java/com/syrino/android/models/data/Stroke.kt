package com.syrino.android.models.data

import androidx.annotation.ColorInt
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.toHexString
import com.syrino.android.models.utils.MNColor

/**
 * Class for bundling stroke related data.
 */
class Stroke private constructor(
    val strokeWidth: Int,
    @ColorInt
    val strokeColor: Int
) {

    /**
     * Shows the color as hex so it reads clearly in logs.
     */
    override fun toString(): String {
        return "Stroke { Width: $strokeWidth, Color: ${strokeColor.toHexString()} }"
    }

    companion object {
        /**
         * Returns a Stroke with 0 width and transparent color.
         * @return an empty Stroke.
         */
        fun empty(): Stroke {
            // Zero width and a transparent color, so the stroke draws nothing visible.
            return create(0, MNColor.transparent)
        }

        /**
         * Creates a stroke with specified color and default width.
         * @param color, Color of created stroke
         * @return Stroke object with specified color and default (1dp) width.
         */
        fun createDefaultWidth(@ColorInt color: Int): Stroke {
            // Passes a dimension resource id, so callers of createDp supply resource ids (resolved
            // by getDp) rather than raw dp numbers.
            return createDp(R.dimen.pixel_1dp, color)
        }

        /**
         * Creates a stroke with specified width and color.
         * @param widthDp Width in dp of created stroke.
         * @param color Color of created stroke.
         * @return Stroke object with specified width and color.
         */
        fun createDp(widthDp: Int, @ColorInt color: Int): Stroke {
            return create(getDp(widthDp), color)
        }

        /**
         * Creates a stroke with specified width and color.
         * @param width Width of created stroke.
         * @param color Color of created stroke.
         * @return Stroke object with specified width and color.
         */
        fun create(width: Int, @ColorInt color: Int): Stroke {
            // Width is stored as given, with no dp conversion. Use createDp when starting from a
            // dimension resource.
            return Stroke(width, color)
        }
    }
}

/**
 * A null stroke, or one with no width, draws nothing and counts as empty.
 */
fun Stroke?.isNotEmpty(): Boolean = this != null && strokeWidth > 0
