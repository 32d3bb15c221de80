/*
 * Marks a course lesson complete on the server once playback passes the source's completion
 * threshold. update is called with each status, and shouldMarkComplete gates the
 * CourseHelper.markProgress call. A successful call runs status.markComplete(); failures are
 * ignored.
 */
package com.syrino.android.presenters.video.observers

import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoObserver
import timber.log.Timber
import java.io.Serializable

class CourseObserver(source: VideoSource) : VideoObserver(source), Serializable {
    override fun update(handler: SubscriptionHandler, status: VideoStatus) {
        if (shouldMarkComplete(status)) {
            Timber.d("Marking Course ${source.courseId} Lesson ${source.postId} as Complete.")

            CourseHelper.markProgress(
                null,
                source.courseId,
                source.postId,
                "completed",
                { status.markComplete() },
                { }
            )
        }
    }

    /**
     * For example, with a threshold of 90, a known duration, a state other than 0, 100 or 900, a
     * status not yet complete and percentWatched at 92, the result is true; at 89 it is false.
     */
    private fun shouldMarkComplete(status: VideoStatus): Boolean {
        return status.isDurationKnown
            && !status.state.isEqualAny(0, 100, 900)
            && source.completionTrigger
            && !status.isComplete
            && status.percentWatched >= source.completionTriggerThreshold
    }
}
