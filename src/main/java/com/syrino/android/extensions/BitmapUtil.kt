package com.syrino.android.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.syrino.android.models.configs.Config
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.utils.MathUtil

import kotlin.math.max
import kotlin.math.min

import timber.log.Timber

/**
 * Returns a null-safe indication of whether this [Bitmap] may be used safely.
 */
fun Bitmap?.isSafeToUse(): Boolean = this != null && !isRecycled

/**
 * Gets the aspect ratio properly based on the actual image aspect ratio unless clampToLimits is
 * set to true, which will use a clamped value from [MathUtil.clamp].
 */
@JvmOverloads
fun Bitmap?.getAspectRatio(clampToLimits: Boolean = true): Float =
    when (isSafeToUse()) {
        // Float.MIN_VALUE is the smallest positive float, not a negative one, so callers testing
        // for <= 0 will not detect this case.
        false      -> {
            Float.MIN_VALUE
        }
        true       -> {
            val ratio = this!!.width.toFloat() / height.toFloat()

            if (clampToLimits) {
                MathUtil.clamp(
                    ratio,
                    AppConfig.minimumImageCroppingAspectRatio,
                    AppConfig.maximumImageCroppingAspectRatio
                )
            } else {
                ratio
            }
        }
    }

/**
 * Scales and center crops the current bitmap to the desired [newWidth] and [newHeight]. If [recycleOriginal]
 * is set to true, the original image will be destroyed.
 */
@JvmOverloads
fun Bitmap?.scaleCenterCrop(
        newWidth: Int = Config.screenWidth,
        newHeight: Int = Config.screenHeight,
        recycleOriginal: Boolean = true
): Bitmap? {
    // An unusable receiver yields null, not the receiver.
    if (!isSafeToUse()) return null

    // A null config cannot be passed to createBitmap, so the original is returned as is and is
    // never recycled.
    if (this!!.config == null) {
        Timber.d("Bitmap configuration was null. Can't perform center crop.")
        return this
    }

    // Calculating the scale factor
    val scaleX = newWidth.toFloat() / width
    val scaleY = newHeight.toFloat() / height
    // The larger factor makes the image cover both target edges, and the overflow is cropped. For
    // example, 200x100 into 100x100 gives factors 0.5 and 1, so the factor is 1.
    val scaleFactor = max(scaleX, scaleY)

    // Calculating pivot points
    val scaledWidth = scaleFactor * width
    val scaledHeight = scaleFactor * height
    // A negative offset centres the overflow. In the 200x100 example, left is -50 and top is 0, so
    // 50px are cut from each side.
    val left = (newWidth.toFloat() - scaledWidth) / 2
    val top = (newHeight.toFloat() - scaledHeight) / 2

    val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)

    // Creating bitmap and drawing original on canvas
    val scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, this.config)

    val canvas = Canvas(scaledBitmap)
    canvas.drawBitmap(this, null, targetRect, null)

    if (recycleOriginal) {
        this.recycle()
    }
    return scaledBitmap
}

/**
 * Rotate according to EXIF metadata, defaults to original "6" code.
 */
@JvmOverloads
fun Bitmap?.rotate(orientation: Int = 6, recycleOriginal: Boolean = true): Bitmap? {
    if (!isSafeToUse()) {
        return null
    }

    val matrix = Matrix()

    when (orientation) {
        // Orientation 1 and unknown codes return the same instance without recycling it, even when
        // recycleOriginal is true.
        1    -> return this
        2    -> matrix.setScale(-1f, 1f)
        3    -> matrix.setRotate(180f)
        4    -> {
            matrix.setRotate(180f)
            // Rotating and then mirroring covers the transposed EXIF cases, 4, 5 and 7.
            matrix.postScale(-1f, 1f)
        }
        5    -> {
            matrix.setRotate(90f)
            matrix.postScale(-1f, 1f)
        }
        6    -> matrix.setRotate(90f)
        7    -> {
            matrix.setRotate(-90f)
            matrix.postScale(-1f, 1f)
        }
        8    -> matrix.setRotate(-90f)
        else -> {
            Timber.w("Unknown orientation provided: $orientation")
            return this
        }
    }

    val newBitmap = Bitmap.createBitmap(this!!, 0, 0, width, height, matrix, true)

    if (recycleOriginal) {
        recycle()
    }

    return newBitmap
}

/**
 * Scales image down to fit within [maxWidth] and [maxHeight], which default to the screen size. Maintains
 * aspect ratio. If [recycleOriginal] is set to true, the original image will be destroyed.
 */
@JvmOverloads
fun Bitmap?.scale(
        maxWidth: Int = Config.screenWidth,
        maxHeight: Int = Config.screenHeight,
        recycleOriginal: Boolean = true
): Bitmap? {
    if (!isSafeToUse()) {
        return null
    }

    // A bitmap that already fits is returned as the same instance and is not recycled.
    if (this!!.width <= maxWidth && height <= maxHeight) {
        return this
    }

    // The smaller ratio keeps both sides within bounds. For example, 2000x1000 with a 1000x1000
    // limit gives 0.5, so the result is 1000x500. toInt truncates any fractional pixel.
    val minScale: Float = min(maxWidth / width.toFloat(), maxHeight / height.toFloat())

    val newBitmap = Bitmap.createScaledBitmap(
        this,
        (width * minScale).toInt(),
        (height * minScale).toInt(),
        false
    )

    if (recycleOriginal) {
        this.recycle()
    }

    return newBitmap
}

/**
 * Uses the RenderScript framework to create a blurred version of the bitmap.
 */
@JvmOverloads
fun Bitmap?.blur(context: Context, radius: Float = 25f): Bitmap? {
    if (!isSafeToUse()) {
        return null
    }

    // The blur allocation is built from an ARGB_8888 source, so other configs are copied first.
    // The receiver itself is never recycled here.
    val sourceBitmap = if (this!!.config == Bitmap.Config.ARGB_8888) {
        this
    } else {
        this.copy(Bitmap.Config.ARGB_8888, true)
    }
    val rS = RenderScript.create(context)
    val outputBitmap = Bitmap.createBitmap(width, height, sourceBitmap.config)
    val input = Allocation.createFromBitmap(
        rS,
        sourceBitmap,
        Allocation.MipmapControl.MIPMAP_NONE,
        Allocation.USAGE_SCRIPT
    )
    val output = Allocation.createTyped(rS, input.type)
    val script = ScriptIntrinsicBlur.create(rS, output.element)

    // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so the default is the maximum.
    script.setRadius(radius)
    script.setInput(input)
    script.forEach(output)
    output.copyTo(outputBitmap)
    // The context is destroyed only after copyTo has filled the output bitmap.
    rS.destroy()

    return outputBitmap
}

/**
 * The same functions under the BitmapUtil name, for callers that call them as
 * BitmapUtil.isSafeToUse(bitmap).
 */
object BitmapUtil {
    @JvmStatic fun isSafeToUse(bitmap: Bitmap?): Boolean = bitmap.isSafeToUse()

    @JvmStatic @JvmOverloads
    fun blur(bitmap: Bitmap?, context: Context, radius: Float = 25f): Bitmap? = bitmap.blur(context, radius)
}
