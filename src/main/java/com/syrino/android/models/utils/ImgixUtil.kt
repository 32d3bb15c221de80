/*
 * Builds imgix URLs by adding rendering query parameters to an image URL. generateImagePath sets
 * w, h and fit through a URL builder. The circle and blur variants call it first, stop on a blank
 * result, and then append raw parameters as text after appendQuerySeparator. Greyscale appends
 * straight to the given path. When toHttpUrlBuilder yields null, the input path is returned as is.
 */
package com.syrino.android.models.utils

import com.syrino.android.extensions.toHttpUrlBuilder
import com.syrino.android.models.constants.ImageFitType

object ImgixUtil
{
    @JvmStatic
    @JvmOverloads
    fun generateImagePath(path: String,
                          width: Int,
                          height: Int,
                          fit: Int = 0): String
    {
        // A blank path gives an empty string, which the circle and blur callers treat as a signal
        // to stop.
        if (path.isBlank()) return ""

        return path.toHttpUrlBuilder()?.run {
            setQueryParameter("w", width.toString())
            setQueryParameter("h", height.toString())
            setQueryParameter("fit", toFitParam(fit))

            // This return exits generateImagePath from inside run, so the ?: path fallback applies
            // only when the builder is null.
            return build().toString()
        } ?: path
    }

    fun generatePathForImageRatio(path: String,
                                  width: Int,
                                  minHeight: Int,
                                  maxHeight: Int): String
    {
        return path.toHttpUrlBuilder()
            ?.apply {
                setQueryParameter("w", width.toString())

                // Any existing fixed height is dropped so that it cannot conflict with the
                // min-h/max-h bounds set next.
                removeAllQueryParameters("h")

                setQueryParameter("min-h", minHeight.toString())
                setQueryParameter("max-h", maxHeight.toString())

            }
            ?.build()
            ?.toString() ?: path
    }

    @JvmStatic
    fun generateCircleImagePath(path: String, diameter: Int): String
    {
        // Diameter is used for both sides so the ellipse mask is a circle. PNG output keeps the
        // masked corners transparent.
        val imagePath = generateImagePath(path, diameter, diameter)
        if (imagePath.isBlank()) return imagePath

        // For example, "…/a.jpg?w=80&h=80&fit=x" becomes
        // "…/a.jpg?w=80&h=80&fit=x&mask=ellipse&fm=png".
        return "${appendQuerySeparator(imagePath)}mask=ellipse&fm=png"
    }

    // The default fit 3 is "crop"
    @JvmStatic
    @JvmOverloads
    fun generateBlurImagePath(path: String,
                              width: Int,
                              height: Int,
                              fit: Int = ImageFitType.FIT_CROP): String
    {
        val imagePath = generateImagePath(path, width, height, fit)
        if (imagePath.isBlank()) return imagePath

        // The blur amount is fixed and is added after the size and fit parameters.
        return "${appendQuerySeparator(imagePath)}blur=500"
    }

    @JvmStatic
    fun generateGreyScaleImagePath(path: String): String
    {
        if (path.isBlank()) return path

        // Saturation −100 removes all colour. The size is left untouched here.
        return "${appendQuerySeparator(path)}sat=-100"
    }

    /**
     * Checks whether the url already has a '?' to decide if the separator '?' or '&' should be appended
     */
    private fun appendQuerySeparator(path: String): String
    {
        // For example, "a.jpg" becomes "a.jpg?", "a.jpg?w=1" becomes "a.jpg?w=1&", and "a.jpg?" is
        // returned unchanged.
        if (!path.contains("?")) return "$path?"

        return if (path.endsWith("&") || path.endsWith("?")) path else "$path&"
    }

    /**
     * Converts the fit mode to the imgix `fit` query parameter value
     */
    private fun toFitParam(fit: Int): String = when (fit)
    {
        // Any code not listed below falls back to "scale".
        ImageFitType.FIT_CLAMP -> "clamp"
        ImageFitType.FIT_CLIP -> "clip"
        ImageFitType.FIT_CROP -> "crop"
        ImageFitType.FIT_FACEAREA -> "facearea"
        ImageFitType.FIT_FILL -> "fill"
        ImageFitType.FIT_MAX -> "max"
        ImageFitType.FIT_MIN -> "min"
        else -> "scale"
    }
}
