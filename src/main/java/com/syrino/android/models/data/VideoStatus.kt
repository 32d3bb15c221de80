/*
 * Holds the live playback state of one VideoSource: playhead and duration in seconds, a state code
 * and a completion flag. create attaches the source and seeds the timing fields. Playhead and
 * duration are volatile so that writes on one thread are visible to readers on another, and
 * percentWatched is recomputed from them on each read.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.toFancyString

import java.io.Serializable

class VideoStatus : Serializable
{
    val isDurationKnown: Boolean get() = duration > 0
    // Integer division truncates: a playhead of 45 with a duration of 180 gives 25, and the result
    // is -1 while the duration is not yet positive.
    val percentWatched: Int get() = if (isDurationKnown) playhead * PERCENT_MULTIPLIER / duration else -1

    var source = VideoSource()
        private set
    var state = 0
    @Volatile var playhead = -1
    // Only takes the new value while the duration is still unknown
    @Volatile var duration = -1
        set(seconds)
        {
            // With create's default of 0 the duration stays unknown, so a later 120 is accepted
            // and a following 200 is ignored.
            field = if (field > 0) field else seconds
        }
    var isComplete = false
        private set

    fun markComplete()
    {
        isComplete = true
    }

    override fun toString(): String
    {
        return toFancyString(linkedMapOf(
            "Source" to source,
            "Playhead" to playhead,
            "Duration" to duration,
            "Is Complete" to isComplete
        ))
    }

    companion object
    {
        private const val PERCENT_MULTIPLIER = 100

        @JvmStatic
        @JvmOverloads
        fun create(source: VideoSource,
                   playhead: Int = 0,
                   duration: Int = 0): VideoStatus
        {
            val status = VideoStatus()
            status.source = source
            status.playhead = playhead
            status.duration = duration

            return status
        }
    }
}
