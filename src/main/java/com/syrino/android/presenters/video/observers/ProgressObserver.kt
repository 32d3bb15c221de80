/*
 * Reports video playback progress to the server, remembering the furthest playhead seen across
 * updates. Each update first raises longestWatched, then sends the current playhead, that maximum
 * and the duration when shouldRecordProgress allows it. The send interval comes from AppConfig at
 * construction, and both request callbacks are empty.
 */
package com.syrino.android.presenters.video.observers

import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoObserver
import timber.log.Timber
import java.io.Serializable

class ProgressObserver(source: VideoSource) : VideoObserver(source), Serializable {
    private val updateFrequency: Int = AppConfig.videoProgressFrequency
    /**
     * This is raised on every update, even ones that send nothing, so a later report still carries
     * the furthest point reached before a seek backwards.
     */
    private var longestWatched = 0

    override fun update(handler: SubscriptionHandler, status: VideoStatus) {
        longestWatched = maxOf(longestWatched, status.playhead)
        if (shouldRecordProgress(status)) {
            val percentWatched: Int = status.percentWatched

            Timber.d("Updating Video Progress to Server ($percentWatched Watched)")
            NetworkPresenter.recordVideoProgress(
                null,
                source.videoTrackingId.toLong(),
                status.playhead,
                longestWatched,
                status.duration,
                { },
                { }
            )
        }
    }

    /**
     * A report needs a known duration and a state other than 0, 100 or 900, plus either state 12
     * or 20 or a playhead that is a multiple of updateFrequency. With a frequency of 30, a
     * playhead of 60 sends and 61 does not. A frequency of 0 or less turns off periodic sends and
     * avoids dividing by zero.
     */
    private fun shouldRecordProgress(status: VideoStatus): Boolean {
        return status.isDurationKnown
            && !status.state.isEqualAny(0, 100, 900)
            && (
            status.state.isEqualAny(12, 20)
                || (updateFrequency > 0 && status.playhead % updateFrequency == 0)
            )
    }
}
