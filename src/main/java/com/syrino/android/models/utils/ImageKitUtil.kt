/*
 * Rewrites image URLs by editing the comma-separated tr query parameter that holds transform
 * entries such as w-, h- and c-. generateImagePath is the core: it reads the existing entries,
 * swaps in new width, height and crop values, writes tr back and restores literal commas. The
 * circle and blur variants start from its result and append more entries as text through
 * ensureTransformParam. generatePathForImageRatio sets only the width. Integer fit codes become
 * crop-mode words through toFitMode.
 */
package com.syrino.android.models.utils

import android.net.Uri
import com.syrino.android.extensions.getURLQueryParam
import com.syrino.android.extensions.toHttpUrlBuilder
import timber.log.Timber

object ImageKitUtil {
    @JvmStatic
    @JvmOverloads
    fun generateImagePath(path: String, width: Int, height: Int, fit: Int = FIT_DEFAULT): String {
        // A blank result tells the circle and blur variants to stop.
        if (path.isBlank()) return ""
        var updatedPath = path
        // Empty pieces are dropped so that a trailing or doubled comma adds no blank entries.
        val transformParts =
            path.getURLQueryParam("tr").split(",").filter { s -> s.isNotBlank() }.toMutableList()
        // A path that cannot be parsed into a URL builder is returned unchanged.
        val baseUrl = path.toHttpUrlBuilder() ?: return updatedPath
        // Each key is removed and then added again, so exactly one of each ends up at the end and
        // the other entries keep their order. Example: tr=w-100,bl-5 with width 200, height 50 and
        // fit 3 gives bl-5,w-200,h-50,c-crop.
        transformParts.apply {
            removeAll { it.startsWith(PARAM_WIDTH) }
            add("$PARAM_WIDTH$width")
            removeAll { it.startsWith(PARAM_HEIGHT) }
            add("$PARAM_HEIGHT$height")
            removeAll { it.startsWith(PARAM_CROP) }
            add("$PARAM_CROP${toFitMode(fit)}")
        }
        baseUrl
            .setQueryParameter(PARAM_TRANSFORM, transformParts.joinToString(","))
            .build()
            .toString().apply {
                // The builder percent-encodes the commas in the joined value; this turns
                // Uri.encode's form of a comma back into a literal comma.
                updatedPath = replace(Uri.encode(","), ",")
            }
        return updatedPath
    }

    fun generatePathForImageRatio(path: String, width: Int): String {
        // Keep only the width transform so the height follows the image's ratio
        var updatedPath = path
        val transformParts =
            path.getURLQueryParam("tr").split(",").filter { s -> s.isNotBlank() }.toMutableList()
        val baseUrl = path.toHttpUrlBuilder() ?: return updatedPath
        transformParts.apply {
            removeAll { it.startsWith(PARAM_WIDTH) }
            add("$PARAM_WIDTH$width")
            // Unlike generateImagePath, this has no blank check and adds no crop entry; any crop
            // entry already there is kept.
            removeAll { it.startsWith(PARAM_HEIGHT) }
        }
        baseUrl
            .setQueryParameter(PARAM_TRANSFORM, transformParts.joinToString(","))
            .build()
            .toString().apply {
                updatedPath = replace(Uri.encode(","), ",")
            }
        return updatedPath
    }

    @JvmStatic
    fun generateCircleImagePath(path: String, diameter: Int): String {
        val imagePath = generateImagePath(path, diameter, diameter)
        if (imagePath.isBlank()) return imagePath
        // Example: ...?tr=w-40,h-40,c-maintain-ratio becomes
        // ...?tr=w-40,h-40,c-maintain-ratio,r-max,f-png.
        return imagePath.ensureTransformParam() + "$PARAM_RADIUS$MAX_RADIUS,$PARAM_FORMAT$FORMAT_PNG"
    }

    @JvmStatic
    @JvmOverloads
    fun generateBlurImagePath(
        path: String,
        width: Int,
        height: Int,
        fit: Int = FIT_CROP
    ): String {
        val newImagePath = generateImagePath(path, width, height, fit)
        if (newImagePath.isBlank()) return newImagePath
        return newImagePath.ensureTransformParam() + "$PARAM_BLUR$BLUR_LEVEL"
    }

    @JvmStatic
    fun generateGreyScaleImagePath(path: String): String {
        // Returns the path unchanged.
        Timber.d("ImageKit does not support greyscale")
        return path
    }

    private fun String.ensureTransformParam(): String {
        return when {
            // Adds ?tr= when the text has no ?tr=, adds a comma when the text ends in neither a
            // comma nor ?tr=, and otherwise leaves the text as it is, so the appended entry joins
            // the list correctly.
            !this.contains("?$PARAM_TRANSFORM=") -> "$this?$PARAM_TRANSFORM="
            !this.endsWith(",") && !this.endsWith("?$PARAM_TRANSFORM=") -> "$this,"
            else -> this
        }
    }

    private fun toFitMode(fitType: Int): String {
        // FIT_DEFAULT and any other code not listed here map to maintain-ratio.
        return when (fitType) {
            FIT_CLIP -> "clip"
            FIT_CROP -> "crop"
            FIT_MAX -> "max"
            FIT_MIN -> "min"
            else -> "maintain-ratio"
        }
    }

    // Params
    private const val PARAM_WIDTH = "w-"
    private const val PARAM_HEIGHT = "h-"
    private const val PARAM_CROP = "c-"
    private const val PARAM_BLUR = "bl-"
    private const val PARAM_TRANSFORM = "tr"
    private const val PARAM_RADIUS = "r-"
    private const val PARAM_FORMAT = "f-"

    // Arg Values
    private const val FORMAT_PNG = "png"
    private const val BLUR_LEVEL = 25

    // Crop Mode
    private const val FIT_DEFAULT = 0
    private const val FIT_CLIP = 2
    private const val FIT_CROP = 3
    private const val FIT_MAX = 6
    private const val FIT_MIN = 7

    // Max Radius Size
    private const val MAX_RADIUS = "max"
}
