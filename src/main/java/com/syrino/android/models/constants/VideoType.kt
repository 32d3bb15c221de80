/*
 * Declares a source-only string annotation that limits annotated values to the MIME-style video
 * type strings below, plus an unsupported marker, so lint can flag other strings.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(VideoType.HLS, VideoType.DASH, VideoType.MP4, VideoType.WEBM, VideoType.YOUTUBE, VideoType.MIGHTY, VideoType.UNSUPPORTED)
annotation class VideoType {
    companion object {
        const val HLS = "video/hls"
        const val DASH = "video/dash"
        const val MP4 = "video/mp4"
        const val WEBM = "video/webm"
        const val YOUTUBE = "video/youtube"
        const val MIGHTY = "video/mighty"
        const val UNSUPPORTED = "unsupported"
    }
}
