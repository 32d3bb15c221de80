/*
 * Holds four corner radii as floats and turns them into a Material shape whose corners are all
 * rounded. Factory methods take whole radii, with the Dp variants first converting each value
 * through getDp. All of them funnel into allDistinct, which converts each radius to Float.
 * Nullable extension functions treat a missing value, or one with every corner approximately zero,
 * as empty.
 */
package com.syrino.android.models.data

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.syrino.android.extensions.getDp
import com.syrino.android.presenters.utils.MathUtil

/**
 * Corners are ordered clockwise from top-left: top-left, top-right, bottom-right, bottom-left,
 * matching allDistinct's parameter order.
 */
class CornerRadius private constructor(val topLeft: Float = 0f,
                                       val topRight: Float = 0f,
                                       val bottomRight: Float = 0f,
                                       val bottomLeft: Float = 0f) {

    override fun toString(): String {
        return "Corner Radius { TopLeft: $topLeft, " +
                            "TopRight: $topRight, " +
                            "BottomRight $bottomRight, " +
                            "BottomLeft $bottomLeft" +
                " }"
    }

    /**
     * Starts from a default ShapeAppearanceModel and overrides each corner with the rounded family
     * and this instance's radius.
     */
    fun buildShapeAppearanceModel() : ShapeAppearanceModel {
        return ShapeAppearanceModel().toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
            .setTopRightCorner(CornerFamily.ROUNDED, topRight)
            .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight)
            .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft)
            .build()
    }

    fun buildShapeDrawable() : MaterialShapeDrawable { return MaterialShapeDrawable(buildShapeAppearanceModel()) }

    companion object {
        /**
         * All four corners default to 0, so isEmpty reports the result as empty.
         */
        fun empty() : CornerRadius {
            return CornerRadius()
        }

        fun singleDp(radiusDp: Int) : CornerRadius { return single(radiusDp.getDp()) }

        fun single(radius: Int) : CornerRadius {
            return allDistinct(radius, radius, radius, radius)
        }

        fun topOnlyDp(radiusDp: Int) : CornerRadius { return topOnly(radiusDp.getDp()) }

        fun topOnly(radius: Int) : CornerRadius {
            // Only the top corners are rounded; the bottom ones get 0.
            return allDistinct(radius, radius, 0, 0)
        }

        fun allDistinctDp(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) : CornerRadius {
            return allDistinct(topLeft.getDp(), topRight.getDp(), bottomRight.getDp(), bottomLeft.getDp())
        }

        fun allDistinct(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) : CornerRadius {
            return CornerRadius(
                topLeft.toFloat(),
                topRight.toFloat(),
                bottomRight.toFloat(),
                bottomLeft.toFloat()
            )
        }
    }
}

/**
 * Uses approximate comparison so tiny float leftovers still count as zero; a null receiver is
 * empty.
 */
fun CornerRadius?.isEmpty() : Boolean {
    return this == null ||
            (
                MathUtil.areApproxEqual(topLeft, 0.0f) &&
                MathUtil.areApproxEqual(topRight, 0.0f) &&
                MathUtil.areApproxEqual(bottomRight, 0.0f) &&
                MathUtil.areApproxEqual(bottomLeft, 0.0f)
            )
}

fun CornerRadius?.isNotEmpty() : Boolean {
    return !this.isEmpty()
}
