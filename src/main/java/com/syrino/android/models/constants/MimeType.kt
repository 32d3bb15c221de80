/*
 * Collects MIME type strings for @MimeType parameters and sorts them into groups. isImageType and
 * isVideoType test membership in fixed sets, while isTypeVideoStreaming combines the HLS check
 * with the single DASH type. Each check is an exact, case-sensitive string comparison through
 * when, so nothing is parsed, trimmed or stripped of parameters.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Mime Types we care about
 *
 * While there are more mime types, these are the ones we will be using most
 */
@StringDef(
    MimeType.TEXT_PLAIN,
    MimeType.TEXT_HTML,
    MimeType.APPLICATION_JSON,
    MimeType.IMAGE_PNG,
    MimeType.IMAGE_JPEG,
    MimeType.VIDEO_MP4,
    MimeType.VIDEO_WEBM,
    MimeType.VIDEO_MP2T,
    MimeType.VIDEO_HLS,
    MimeType.VIDEO_M3U,
    MimeType.VIDEO_M3U8,
    MimeType.APPLICATION_X_MPEG_URL,
    MimeType.APPLICATION_VND_APPLE_MPEG_URL,
    MimeType.APPLICATION_DASH_XML,
    MimeType.VND_APPLE_MPEG_URL,
    MimeType.ANY,
    MimeType.IMAGE_ANY
)
@Retention(AnnotationRetention.SOURCE)
annotation class MimeType
{
    companion object
    {
        // NONE is not in the @StringDef list above, so passing it to an annotated parameter draws
        // a lint warning.
        const val NONE: String                  = ""
        const val TEXT_PLAIN: String            = "text/plain"
        const val TEXT_HTML: String             = "text/html"
        const val APPLICATION_JSON: String      = "application/json"
        const val IMAGE_PNG: String             = "image/png"
        const val IMAGE_JPEG: String            = "image/jpeg"
        const val VIDEO_MP4: String             = "video/mp4"
        const val VIDEO_WEBM: String            = "video/webm"
        // Matching is case-sensitive, so a lowercase "video/mp2t" is not recognised by any helper
        // here.
        const val VIDEO_MP2T: String            = "video/MP2T"
        const val VIDEO_HLS: String             = "video/hls"
        const val VIDEO_M3U: String             = "video/m3u"
        const val VIDEO_M3U8: String            = "video/m3u8"
        const val APPLICATION_X_MPEG_URL: String = "application/x-mpegURL"
        const val APPLICATION_VND_APPLE_MPEG_URL: String = "application/vnd.apple.mpegurl"
        const val APPLICATION_DASH_XML: String = "application/dash+xml"
        const val VND_APPLE_MPEG_URL: String    = "vnd.apple.mpegURL"
        const val ANY: String                   = "*/*"
        const val IMAGE_ANY: String             = "image/*"

        fun isImageType(type: String): Boolean
        {
            return when (type)
            {
                MimeType.IMAGE_JPEG,
                MimeType.IMAGE_PNG,
                MimeType.IMAGE_ANY -> true
                else -> false
            }
        }

        fun isVideoType(type: String): Boolean
        {
            return when (type)
            {
                // Every video constant is listed here, including the streaming ones, so
                // isVideoType is true for anything isTypeVideoStreaming accepts.
                MimeType.VIDEO_MP4,
                MimeType.VIDEO_WEBM,
                MimeType.VIDEO_MP2T,
                MimeType.VIDEO_M3U8,
                MimeType.VIDEO_HLS,
                MimeType.VIDEO_M3U,
                MimeType.APPLICATION_X_MPEG_URL,
                MimeType.APPLICATION_VND_APPLE_MPEG_URL,
                MimeType.APPLICATION_DASH_XML,
                MimeType.VND_APPLE_MPEG_URL -> true
                else -> false
            }
        }

        fun isTypeVideoStreaming(type: String): Boolean
        {
            // For example, "application/dash+xml" fails the HLS check and then matches here, while
            // "video/mp4" fails both and gives false.
            return isTypeVideoHLSCompatible(type) || type == APPLICATION_DASH_XML
        }

        fun isTypeVideoHLSCompatible(type: String): Boolean
        {
            return when (type)
            {
                // Plain MP4 and WebM are left out, as are DASH manifests, which
                // isTypeVideoDASHCompatible checks.
                MimeType.VIDEO_M3U8,
                MimeType.VIDEO_MP2T,
                MimeType.APPLICATION_X_MPEG_URL,
                MimeType.APPLICATION_VND_APPLE_MPEG_URL,
                MimeType.VND_APPLE_MPEG_URL,
                MimeType.VIDEO_HLS,
                MimeType.VIDEO_M3U -> true
                else -> false
            }
        }

        fun isTypeVideoDASHCompatible(type: String): Boolean
        {
            return type == APPLICATION_DASH_XML
        }
    }
}
