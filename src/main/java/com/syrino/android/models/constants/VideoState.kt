/*
 * Integer codes for the states of video viewing, from setup through playback to ending and
 * failure, checked by @IntDef.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * States for video viewing
 */
@IntDef(
    VideoState.INITIALIZE,
    VideoState.ENDED,
    VideoState.PLAY,
    VideoState.STOP,
    VideoState.PLAYING,
    VideoState.PAUSED,
    VideoState.ERROR,
    VideoState.FAILED
)
@Retention(AnnotationRetention.SOURCE)
annotation class VideoState {
    companion object {
        const val INITIALIZE = 0
        /**
         * Values don't follow declaration order. PLAY, PLAYING, PAUSED and STOP take 10 to 13,
         * ENDED is 20, and ERROR and FAILED sit at 100 and 900, so compare by constant, never by
         * position.
         */
        const val ENDED = 20
        const val PLAY = 10
        const val STOP = 13
        const val PLAYING = 11
        const val PAUSED = 12
        const val ERROR = 100
        const val FAILED = 900
    }
}
