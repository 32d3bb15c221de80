/*
 * Turns the video command's flag and first argument into a VideoSource and hands it to a launcher.
 * execute always passes LaunchVideoAction, while dispatchVideo only builds the source, which keeps
 * source building apart from what is done with the result. Flags are tested in a fixed order and
 * only the first match is used.
 */
package com.syrino.android.managers.console.commands

import com.syrino.android.managers.console.DebugConsoleCommand
import com.syrino.android.managers.console.DebugConsoleInput
import com.syrino.android.managers.console.DebugConsoleOutput
import com.syrino.android.models.data.VideoSource

class CommandVideo(
    output: DebugConsoleOutput
) : DebugConsoleCommand(output) {

    override fun execute(input: DebugConsoleInput) {
        dispatchVideo(input, LaunchVideoAction)
    }

    /**
     * Every branch except rick requires a first argument; without one, an error line is printed
     * and the function is not called.
     */
    private fun dispatchVideo(input: DebugConsoleInput, function: (VideoSource) -> Unit) {
        if (input.hasLongFlag(FLAG_MIGHTY)) {
            if (input.hasArguments) {
                // toLong throws NumberFormatException for a non-numeric ID before any source is
                // built.
                val assetId = input.arguments.first().toLong()
                val videoSource = VideoSource.createSimpleMighty(assetId)
                function(videoSource)
            } else {
                errorln("External Video Asset ID Required (Int64)")
            }
        } else if (input.hasLongFlag(FLAG_YOUTUBE)) {
            if (input.hasArguments) {
                val assetUrl = input.arguments.first()
                val videoSource = VideoSource.createSimpleYouTube(assetUrl)
                function(videoSource)
            } else {
                errorln("YouTube URL Required")
            }
        } else if (input.hasLongFlag(FLAG_MP4)) {
            if (input.hasArguments) {
                val assetUrl = input.arguments.first()
                val videoSource = VideoSource.createSimpleMP4(assetUrl)
                function(videoSource)
            } else {
                errorln("Direct MP4 URL Required")
            }
        } else if (input.hasLongFlag(FLAG_HLS)) {
            if (input.hasArguments) {
                val assetUrl = input.arguments.first()
                val videoSource = VideoSource.createSimpleHLS(assetUrl)
                function(videoSource)
            } else {
                errorln("Direct HLS URL Required")
            }
        } else if (input.hasLongFlag(FLAG_DASH)) {
            if (input.hasArguments) {
                val assetUrl = input.arguments.first()
                val videoSource = VideoSource.createSimpleDASH(assetUrl)
                function(videoSource)
            } else {
                errorln("Direct DASH URL Required")
            }
        } else if (input.hasLongFlag(FLAG_RICK)) {
            // Needs no argument and ignores any that are given; the URL comes from the companion
            // constant.
            val videoSource = VideoSource.createSimpleYouTube(ROLL_MY_RICK)
            function(videoSource)
            successln("Never Gonna Give You Up...")
        } else {
            helpUsage("video --[Type] (...)")
            helpSection("Video Types")
            helpLongFlag(FLAG_MIGHTY, "Mighty Video (Kaltura)")
            helpLongFlag(FLAG_YOUTUBE, "YouTube Video")
            helpLongFlag(FLAG_MP4, "Direct MP4 Video")
            helpLongFlag(FLAG_HLS, "Direct HLS Video")
            helpLongFlag(FLAG_DASH, "Direct DASH Video")
        }
    }

    companion object {
        const val COMMAND = "video"

        const val FLAG_MIGHTY = "mighty"
        const val FLAG_YOUTUBE = "youtube"
        const val FLAG_MP4 = "mp4"
        const val FLAG_HLS = "hls"
        const val FLAG_DASH = "dash"
        const val FLAG_RICK = "rick"

        const val ROLL_MY_RICK = "https://www.youtube.com/watch?v=dQw4w9WgXcQ"
    }
}
