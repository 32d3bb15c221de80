/*
 * Recolors image views, drawables and progress bars from a color resource id, a color string
 * parsed by ViewHelper.parseColor, or a raw color int. The resource and string forms convert to an
 * int and pass it to paintColor or paintStrokeColor. Drawable painting branches on the concrete
 * drawable class and calls mutate() first. Types it cannot handle are only logged through Timber,
 * and null receivers lead to a no-op or a log line. The ColorPainter object exposes the same
 * functions as static methods.
 */
package com.syrino.android.extensions

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.google.android.material.shape.MaterialShapeDrawable
import com.syrino.android.R
import com.syrino.android.models.data.Stroke
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

fun ImageView?.paint(@ColorRes colorId: Int) = paintColor(colorId.getColor())
fun ImageView?.paint(color: String) = paintColor(ViewHelper.parseColor(color))

/**
 * SRC_IN keeps the image's alpha but replaces its colors with the given one, so an icon becomes a
 * flat silhouette in that color.
 */
fun ImageView?.paintColor(@ColorInt color: Int) = this?.setColorFilter(color,
                                                                       PorterDuff.Mode.SRC_IN)
fun ImageView?.removePaint() = this?.clearColorFilter()

/**
 * Saturation 0 gives grayscale and 1 leaves colors unchanged. The new filter replaces any tint set
 * by paintColor, because an ImageView holds a single color filter.
 */
fun ImageView?.setSaturation(saturation: Float)
{
    if (this == null)
    {
        Timber.v("Attempted to set saturation of $saturation on null ImageView object")
        return
    }

    val matrix = ColorMatrix().apply {
        setSaturation(saturation)
    }
    colorFilter = ColorMatrixColorFilter(matrix)
}

fun Drawable?.paint(colorString: String)
{
    paintColor(ViewHelper.parseColor(colorString))
}

fun Drawable?.paint(@ColorRes colorId: Int)
{
    paintColor(colorId.getColor())
}

/**
 * mutate() comes before each change so that drawables sharing state from the same resource keep
 * their colors. A RotateDrawable recurses into the drawable it wraps, and MaterialShapeDrawable
 * gets the color as a fill ColorStateList.
 */
fun Drawable?.paintColor(@ColorInt color: Int)
{
    when (this)
    {
        is ColorDrawable     -> (this.mutate() as ColorDrawable).color = color
        is GradientDrawable  -> (this.mutate() as GradientDrawable).setColor(color)
        is BitmapDrawable    -> this.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        is RotateDrawable    -> (this.mutate() as RotateDrawable).drawable.paintColor(color)
        is MaterialShapeDrawable -> (this.mutate() as MaterialShapeDrawable).setFillColor(color.toColorStateList())
        else                 -> Timber.v("Tried to paint unsupported drawable type: ${this.simpleName()}," +
                                             "color: ${color.toHexString()}")
    }
}

/**
 * A null stroke returns null without touching the drawable. Otherwise its strokeWidth is passed to
 * paintStrokeColor as it stands.
 */
fun Drawable?.paintStroke(stroke: Stroke?) =
    stroke?.let {
        paintStrokeColor(it.strokeWidth, it.strokeColor)
    }

fun Drawable?.paintStroke(@DimenRes widthDimenId: Int, @ColorRes colorId: Int) =
    paintStrokeColorDp(widthDimenId, colorId.getColor())

fun Drawable?.paintStrokeColorDp(@DimenRes widthDimenId: Int, @ColorInt color: Int) =
    paintStrokeColor(widthDimenId.getDp(), color)

/**
 * Only GradientDrawable and MaterialShapeDrawable get a stroke here; the latter takes the width as
 * a float and the color as a ColorStateList. Any other type, or null, is only logged.
 */
fun Drawable?.paintStrokeColor(width: Int, @ColorInt color: Int)
{
    when (this)
    {
        is GradientDrawable -> (this.mutate() as GradientDrawable).setStroke(width, color)
        is MaterialShapeDrawable -> (this.mutate() as MaterialShapeDrawable).setStroke(width.toFloat(), color.toColorStateList())
        else                -> Timber.v("Tried to paint unsupported stroke drawable type: ${this.simpleName()},color: ${color.toHexString()}")
    }
}

@Deprecated("This is buggy, use SpinnerView instead.")
fun ProgressBar?.paintLoadingProgressBar(@ColorRes colorId: Int) = paintLoadingProgressBarColor(colorId.getColor())

@Deprecated("This is buggy, use SpinnerView instead.")
fun ProgressBar?.paintLoadingProgressBarColor(@ColorInt color: Int)
{
    // Requires loading_circle_dark to be a RotateDrawable wrapping a GradientDrawable, or the
    // casts throw ClassCastException. mutate() keeps the change off other users of that resource,
    // and setColors builds a gradient from transparent to the given color.
    this?.let {
        val circleDrawable = R.drawable
            .loading_circle_dark.getDrawable().mutate() as RotateDrawable
        (circleDrawable.drawable as GradientDrawable)
            .setColors(intArrayOf(R.color.transparent.getColor(), color))
        it.indeterminateDrawable = circleDrawable
    }
}

/**
 * Null entries are skipped, and each remaining view gets its own ColorMatrix filter.
 */
fun setSaturations(saturation: Float, vararg images: ImageView?)
{
    images.forEach { it?.setSaturation(saturation) }
}

fun clearColorFilters(vararg images: ImageView?)
{
    // Clears a tint and a saturation filter alike, since both occupy the single colorFilter slot.
    images.forEach { it?.colorFilter = null }
}

/**
 * The same functions under the ColorPainter name, for callers that call them as
 * ColorPainter.paint(view, colorId).
 */
object ColorPainter
{
    @JvmStatic fun paint(view: ImageView?, @ColorRes colorId: Int) = view.paint(colorId)
    @JvmStatic fun paint(view: ImageView?, color: String) = view.paint(color)
    @JvmStatic fun paint(drawable: Drawable?, @ColorRes colorId: Int) = drawable.paint(colorId)
    @JvmStatic fun paint(drawable: Drawable?, colorString: String) = drawable.paint(colorString)
    @JvmStatic fun paintColor(view: ImageView?, @ColorInt color: Int) = view.paintColor(color)
    @JvmStatic fun paintColor(drawable: Drawable?, @ColorInt color: Int) = drawable.paintColor(color)
    @JvmStatic fun paintStroke(drawable: Drawable?, stroke: Stroke?) = drawable.paintStroke(stroke)
    @JvmStatic fun paintStroke(drawable: Drawable?, @DimenRes widthDimenId: Int, @ColorRes colorId: Int) =
        drawable.paintStroke(widthDimenId, colorId)
    @JvmStatic fun paintStrokeColorDp(drawable: Drawable?, @DimenRes widthDimenId: Int, @ColorInt color: Int) =
        drawable.paintStrokeColorDp(widthDimenId, color)
    @JvmStatic fun paintStrokeColor(drawable: Drawable?, width: Int, @ColorInt color: Int) =
        drawable.paintStrokeColor(width, color)
    @Suppress("DEPRECATION")
    @JvmStatic fun paintLoadingProgressBar(progressBar: ProgressBar?, @ColorRes colorId: Int) =
        progressBar.paintLoadingProgressBar(colorId)
}
