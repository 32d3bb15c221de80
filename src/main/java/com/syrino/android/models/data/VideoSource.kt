/*
 * Describes one playable video and resolves what is needed to play it: a type string and URI,
 * optional asset, post, course and tracking IDs, and flags for progress tracking, completion
 * triggering and autoplay. The companion factories are the only place the privately set fields are
 * filled. For the "video/mighty" type, fetchStreamingUri fills streamingUri and streamingMimeType
 * from a cache keyed by asset ID or from the network. fetchSavedProgress sets cueTo from the
 * server's saved position, which adjustedCueTo then turns into a start point. The cache lives in
 * the companion, so every instance shares it and it is not part of the serialized state.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.toFancyString
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.RestrictedAccessVideoData
import com.syrino.android.models.json.data.VideoProgressData
import com.syrino.android.models.json.data.webui.JSVideoSourceData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.MathUtil
import com.syrino.android.presenters.utils.SubscriptionHandler

import java.io.Serializable

import kotlin.math.max

import timber.log.Timber

/**
 * Mutable, as it fetches and stores streaming data.
 */
class VideoSource : Serializable
{
    val hasVideoAssetId get() = videoAssetId > -1
    // Only these six type strings count as supported; the default "unsupported" and any other
    // string fail the check.
    val isTypeSupported
        get() = type in listOf("video/youtube", "video/dash", "video/mp4", "video/hls", "video/webm", "video/mighty")
    val hasStreamingUri get() = streamingUri.isNotBlank()
    val hasPostId get() = postId > -1
    val hasCourseId get() = courseId > -1

    // Only reported as enabled when a valid completion threshold is set
    var completionTrigger = false
        get() = field && completionTriggerThreshold > -1
        private set
    // Starts playback five seconds before the saved position and never below zero: cueTo 60 gives
    // 55, and cueTo 3 gives 0.
    val adjustedCueTo: Int get() = max(0, cueTo + CUE_BACK_SECONDS)

    // A value of -1 in any ID field means the ID is absent, and the has* properties test for a
    // value greater than -1.
    var videoAssetId = -1L
        private set
    var type = "unsupported"
        private set
    var uri = ""
        private set
    var streamingUri = ""
        private set
    var streamingMimeType = ""
        private set
    var postId = -1L
        private set
    var courseId = -1L
        private set
    var videoTrackingId = -1
        private set
    // Percentage threshold, stored after MathUtil.clamp with bounds -1 and 100; while it is -1,
    // completionTrigger reads false whatever was assigned to it.
    var completionTriggerThreshold = -1
        set(value) { field = MathUtil.clamp(value, -1, 100) }
    var trackProgress = false
        private set
    var isAutoPlay = true
        private set
    // Saved position in seconds; fetchSavedProgress sets it to 0 on every path except when a
    // matching saved entry is found.
    var cueTo = 0

    // Counts the network requests made by fetchStreamingUri on this instance; cache hits and early
    // errors do not add to it.
    var streamingFetchCount = 0
        private set

    fun toggleAutoPlay(autoPlay: Boolean)
    {
        this.isAutoPlay = autoPlay
    }

    // Clearing both flags means completion is never reported and fetchSavedProgress takes its
    // untracked path, cueing to 0.
    fun disableTrackingAndTriggers()
    {
        completionTrigger = false
        trackProgress = false
    }

    // A source that is not "video/mighty", or has no asset ID, gets badApplicationState on onError
    // and no request is made. Both the cache path and the network path set streamingUri and
    // streamingMimeType before onSuccess runs, so callers can read them inside the callback.
    fun fetchStreamingUri(handler: SubscriptionHandler,
                          onSuccess: MNAction,
                          onError: MNConsumer<CommandError>)
    {
        if (type != "video/mighty")
        {
            Timber.e("Unable to fetch streaming URI for a non-streaming video type!")
            MNCallback.safeInvoke(onError, CommandError.badApplicationState())
            return
        }

        if (!hasVideoAssetId)
        {
            Timber.e("Unable to fetch the streaming URI because the video asset ID is missing!")
            MNCallback.safeInvoke(onError, CommandError.badApplicationState())
            return
        }

        // A cache hit completes synchronously, calling onSuccess before this method returns.
        if (streamingCache.containsKey(videoAssetId))
        {
            Timber.d("Found streaming information in cache for video asset ID $videoAssetId")
            streamingCache[videoAssetId]?.let {
                streamingUri = it.streamingUrl
                streamingMimeType = it.streamingMimeType
            }
            MNCallback.safeInvoke(onSuccess)
        }
        else
        {
            Timber.d("Fetching streaming information from server for video asset ID $videoAssetId")
            streamingFetchCount++

            fun onVideoResolved(result: RestrictedAccessVideoData)
            {
                Timber.d("Resolved video $videoAssetId to ${result.streamingUrl}")
                streamingUri = result.streamingUrl
                streamingMimeType = result.streamingMimeType
                // Storing the result lets any later source with the same asset ID skip the
                // request.
                streamingCache[videoAssetId] = result
                MNCallback.safeInvoke(onSuccess)
            }

            fun onVideoFetchFailed(error: CommandError)
            {
                // Removes any entry for this asset ID from the shared cache before reporting the
                // error.
                clearFromCache()
                MNCallback.safeInvoke(onError, error)
            }

            NetworkPresenter.getVideo(handler,
                videoAssetId,
                { onVideoResolved(it) },
                { onVideoFetchFailed(it) }
            )
        }
    }

    // Every branch here, including the failure handler, sets cueTo and then invokes onComplete, so
    // callers can continue to playback either way.
    fun fetchSavedProgress(handler: SubscriptionHandler, onComplete: MNAction = MNAction { })
    {
        if (!hasPostId || !trackProgress)
        {
            Timber.d("Video progress not tracked for video. Cuing to beginning.")
            cueTo = 0
            MNCallback.safeInvoke(onComplete)
            return
        }

        fun onProgressFetched(result: ListData<VideoProgressData>)
        {
            // Resetting first means that a result with no entry for this videoTrackingId starts
            // playback at 0 rather than at an earlier value.
            cueTo = 0
            // The list covers the whole post, so the entry is picked by videoTrackingId; if
            // several entries share that ID, the first one wins.
            val matching = result.items.find { it.videoTrackingId == videoTrackingId }
            if (matching != null)
            {
                Timber.d("Cuing video playhead to saved progress: ${matching.positionSeconds} seconds.")
                cueTo = matching.positionSeconds
            }
            MNCallback.safeInvoke(onComplete)
        }

        fun onProgressFetchFailed(it: CommandError)
        {
            Timber.d("Video progress fetched failed. Cuing to beginning.")
            cueTo = 0
            MNCallback.safeInvoke(onComplete)
        }

        NetworkPresenter.getVideoProgresses(handler,
            postId,
            { onProgressFetched(it) },
            { onProgressFetchFailed(it) }
        )
    }

    // This changes the shared cache, so every instance with the same asset ID will fetch from the
    // server on its next call.
    fun clearFromCache()
    {
        streamingCache.remove(videoAssetId)
    }

    override fun toString(): String
    {
        return toFancyString(linkedMapOf(
            "Type" to type,
            "Video URI" to uri,
            "Video ID" to videoAssetId,
            "Post ID" to postId,
            "Course ID" to courseId,
            "Video Tracking ID" to videoTrackingId,
            "Completion Trigger" to completionTrigger,
            "Track Progress" to trackProgress,
            "Auto Play" to isAutoPlay,
            "Cue To" to cueTo
        ))
    }

    companion object
    {
        const val MAXIMUM_FETCH_COUNT = 2

        private const val CUE_BACK_SECONDS = -5

        private const val MIN_COMPLETION = -1
        private const val MAX_COMPLETION = 100

        // Keyed by videoAssetId; entries are added only on a successful fetch and removed by
        // clearFromCache.
        private val streamingCache = mutableMapOf<Long, RestrictedAccessVideoData>()

        // Header sources carry only a type and a URL, so every ID stays -1 and trackProgress stays
        // false, which makes fetchSavedProgress cue to 0.
        @JvmStatic
        fun createFromHeader(videoHeader: HeaderVideoData): VideoSource
        {
            val source = VideoSource()
            source.type = videoHeader.type
            source.uri = videoHeader.url
            return source
        }

        // Delegates with a SpaceInfo from SpaceInfo.createFromIntermediateNetwork(true), whose
        // videoProgressTriggerPercent becomes the completion threshold.
        @JvmStatic
        fun createFromCard(card: PostCard, videoSource: JSVideoSourceData): VideoSource
        {
            return createFromCard(SpaceInfo.createFromIntermediateNetwork(true), card, videoSource)
        }

        @JvmStatic
        fun createFromCard(
            space: SpaceInfo,
            card: PostCard,
            videoSource: JSVideoSourceData
        ): VideoSource
        {
            val source = VideoSource()

            source.videoAssetId = videoSource.externalAssetId
            source.videoTrackingId = videoSource.videoTrackingId
            source.type = videoSource.type
            source.uri = videoSource.url

            source.postId = card.postId
            source.courseId = card.courseId

            source.trackProgress = true
            // The card decides the flag per tracking ID. It is assigned before the threshold,
            // which works because the getter checks the threshold only when the flag is read.
            source.completionTrigger = card.triggersVideoCompletion(videoSource.videoTrackingId)
            source.completionTriggerThreshold = space.videoProgressTriggerPercent

            return source
        }

        // Sets exactly the two things fetchStreamingUri checks, the "video/mighty" type and an
        // asset ID, but no post ID, so saved progress is never fetched.
        @JvmStatic
        fun createSimpleMighty(videoId: Long): VideoSource
        {
            val source = VideoSource()
            source.videoAssetId = videoId
            source.type = "video/mighty"
            return source
        }

        // The URL factories below differ only in their type string; none sets an ID, so none can
        // be resolved by fetchStreamingUri or track progress.
        @JvmStatic
        fun createSimpleYouTube(url: String): VideoSource
        {
            val source = VideoSource()
            source.uri = url
            source.type = "video/youtube"
            return source
        }

        @JvmStatic
        fun createSimpleMP4(url: String): VideoSource
        {
            val source = VideoSource()
            source.uri = url
            source.type = "video/mp4"
            return source
        }

        @JvmStatic
        fun createSimpleHLS(url: String): VideoSource
        {
            val source = VideoSource()
            source.uri = url
            source.type = "video/hls"
            return source
        }

        @JvmStatic
        fun createSimpleDASH(url: String): VideoSource
        {
            val source = VideoSource()
            source.uri = url
            source.type = "video/dash"
            return source
        }
    }
}
