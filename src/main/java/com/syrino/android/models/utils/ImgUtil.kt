/*
 * Turns an image URL into a resized, ratio-bounded, circular, blurred or greyscale variant by
 * reading the URL's host and handing the work to ImgixUtil or ImageKitUtil. Every public function
 * goes through detectImageHost first. A host other than these two, or a path that does not parse
 * as a URL, gets the path back unchanged. The ImageHost annotation tags the detector's Int result
 * with its three constants and has source retention only.
 */
package com.syrino.android.models.utils

import com.syrino.android.models.configs.Config
import com.syrino.android.presenters.AppConfig
import java.net.MalformedURLException
import java.net.URL
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.roundToInt

object ImgUtil
{
    const val IMAGE_SIZE_MAX = 2048

    // Width, height and fit go to the host builder unchanged, so their meaning, including the
    // default fit 0, is decided there.
    @JvmStatic
    @JvmOverloads
    fun generateImagePath(path: String,
                          width: Int,
                          height: Int,
                          fit: Int = 0): String = when (detectImageHost(path))
    {
        ImageHost.IMGIX -> ImgixUtil.generateImagePath(path, width, height, fit)
        ImageHost.IMAGEKIT -> ImageKitUtil.generateImagePath(path, width, height, fit)
        else -> path
    }

    @JvmStatic
    fun generateImagePathForRatio(path: String): String =
        with(100) {
            // The width is fixed at 100, so the larger ratio gives the smaller height. For
            // example, a maximum ratio of 2.0 gives minHeight 50 and a minimum of 0.5 gives
            // maxHeight 200.
            val minHeight = (this / AppConfig.maximumImageCroppingAspectRatio).roundToInt()
            val maxHeight = (this / AppConfig.minimumImageCroppingAspectRatio).roundToInt()

            when (detectImageHost(path))
            {
                ImageHost.IMGIX -> ImgixUtil.generatePathForImageRatio(path, 100, minHeight, maxHeight)
                // ImageKit receives only the width; the computed height bounds are used for imgix
                // alone.
                ImageHost.IMAGEKIT -> ImageKitUtil.generatePathForImageRatio(path, 100)
                else -> path
            }
        }

    @JvmStatic
    fun generateCircleImagePath(path: String, diameter: Int): String = when (detectImageHost(path))
    {
        ImageHost.IMGIX -> ImgixUtil.generateCircleImagePath(path, diameter)
        ImageHost.IMAGEKIT -> ImageKitUtil.generateCircleImagePath(path, diameter)
        else -> path
    }

    // The default fit 3 is imgix's "crop"
    @JvmStatic
    @JvmOverloads
    fun generateBlurImagePath(path: String,
                              width: Int = Config.screenWidth,
                              height: Int = Config.screenHeight,
                              fit: Int = 3): String = when (detectImageHost(path))
    {
        ImageHost.IMGIX -> ImgixUtil.generateBlurImagePath(path, width, height, fit)
        ImageHost.IMAGEKIT -> ImageKitUtil.generateBlurImagePath(path, width, height, fit)
        else -> path
    }

    @JvmStatic
    fun generateGreyScaleImagePath(path: String): String = when (detectImageHost(path))
    {
        ImageHost.IMGIX -> ImgixUtil.generateGreyScaleImagePath(path)
        ImageHost.IMAGEKIT -> ImageKitUtil.generateGreyScaleImagePath(path)
        else -> path
    }

    // java.net.URL rejects only a missing or unknown protocol, so any absolute http/https URL
    // reaches the host check.
    @ImageHost
    private fun detectImageHost(path: String): Int = try
    {
        val url = URL(path)

        when
        {
            // This is a suffix match, so a subdomain of the CDN domain is routed to that CDN.
            url.host.endsWith("imgix.net") -> ImageHost.IMGIX
            url.host.endsWith("imagekit.io") -> ImageHost.IMAGEKIT
            else -> ImageHost.UNKNOWN
        }
    }
    catch (e: MalformedURLException)
    {
        // Relative or scheme-less paths end up here, and callers then return them untouched.
        ImageHost.UNKNOWN
    }

    /**
     * Annotation to encapsulate supported image CDNs
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ImageHost
    {
        companion object
        {
            // UNKNOWN is the fallback for every path that is neither imgix nor ImageKit.
            const val IMGIX = 1
            const val IMAGEKIT = 2
            const val UNKNOWN = 3
        }
    }
}
