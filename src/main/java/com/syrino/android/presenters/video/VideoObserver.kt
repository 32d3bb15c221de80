package com.syrino.android.presenters.video

import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.utils.SubscriptionHandler
import java.io.Serializable

/**
 * Watches the playback of one source. The player's host hands each observer every status change
 * and the final status on dismiss. Observers travel to the player in the intent, so they are
 * Serializable.
 */
abstract class VideoObserver(protected val source: VideoSource) : Serializable
{
    abstract fun update(handler: SubscriptionHandler, status: VideoStatus)
}
