/*
 * Shows a YouTube video inside a host fragment by placing a YouTubePlayerSupportFragment in a
 * generated FrameLayout and forwarding the BasePlayer calls to the YouTube player.
 * initializePlayer attaches that container and initializes the embedded fragment with an API key.
 * On success it installs listeners that turn playback events into numeric status states through
 * updateStatusState, then loads or cues the video. While the video plays, updatePlayhead polls on
 * a shared Handler every second to refresh duration and playhead. The same Handler also carries
 * the delayed shutdown callback, and destroyPlayer clears both before releasing the player.
 */
package com.syrino.android.presenters.video.players

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.OsUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.PlayerListener
import kotlin.jvm.JvmStatic
import timber.log.Timber

/**
 * Video Player implementation that proxies to the YouTube API.
 */
class YouTubePlayerProxy(handler: SubscriptionHandler, fragment: Fragment,
                         source: VideoSource, listener: PlayerListener) :
    BasePlayer(handler, fragment, source, listener) {

    /**
     * Set only in onInitializationSuccess, so play, pause, seek and polling do nothing until
     * initialization succeeds with a non-restored player.
     */
    private var youTubePlayer: YouTubePlayer? = null

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * proxy; that thread must have one.
     */
    private val handler = Handler()
    /**
     * One shared Runnable instance, so removeCallbacks and postDelayed always act on
     * the same polling chain.
     */
    private val playbackPoller = Runnable { updatePlayhead() }

    /**
     * A generated view ID keeps the fragment transaction below from targeting another container
     * that uses a fixed ID.
     */
    private val playerContainer = FrameLayout(mContext).apply { id = View.generateViewId() }
    /**
     * The child fragment is added when the proxy is constructed, but the player is only requested
     * later in initializePlayer.
     */
    private val playerFragment = YouTubePlayerSupportFragment().also {
        mFragment.childFragmentManager
            .beginTransaction()
            .replace(playerContainer.id, it)
            .commit()
    }

    companion object {

        /**
         * Checks whether or not the YouTube app is installed on the device.
         */
        @JvmStatic
        fun isYouTubeInstalled(): Boolean = OsUtil.isAppInstalled("com.google.android.youtube")

        /**
         * Launches the YouTube app page in Google Play.
         */
        @JvmStatic
        fun openYouTubeInPlayStore() {
            AppUtil.launchPlayStorePage("com.google.android.youtube")
        }
    }

    /**
     * [BasePlayer.initializePlayer]
     */
    override fun initializePlayer(initialPlayheadPosition: Int, onComplete: MNAction?,
                                  onError: MNConsumer<String>?) {
        Timber.d("Initializing YouTube...")
        attachPlayerView(playerContainer)
        // The YouTube calls loadVideo, cueVideo and seekToMillis take int milliseconds, so the
        // start position in seconds is converted once here.
        val startMs = (TimeKeeper.secondsToMillis(initialPlayheadPosition)).toInt()
        val videoId = UrlUtil.extractYouTubeVideoId(mVideoSource.uri)
        val onInitializedListener: YouTubePlayer.OnInitializedListener =
            object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?,
                                                     wasRestored: Boolean) {
                    // A restored player keeps its earlier setup, so listeners, loading and
                    // onComplete are all skipped in that case.
                    if (wasRestored) return
                    // If the provider passes a null player, youTubePlayer becomes null and the
                    // load below is skipped, but onComplete is still invoked.
                    youTubePlayer = player?.apply {
                        setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                        setShowFullscreenButton(false)
                        setPlaybackEventListener(object : YouTubePlayer.PlaybackEventListener {
                            override fun onPlaying() {
                                Timber.d("Video Playing")
                                // Clears any pending poll before starting a new one, so repeated
                                // onPlaying events never stack several polling chains. A pending
                                // ShutdownCallback posted on the same handler is kept.
                                handler.removeCallbacks(playbackPoller)
                                updatePlayhead()
                            }

                            override fun onPaused() {
                                Timber.d("Video Paused")
                                updateStatusState(12)
                            }

                            override fun onStopped() {
                                Timber.d("Video Stopped")
                                updateStatusState(13)
                            }

                            override fun onBuffering(buffering: Boolean) {
                                Timber.d("Video Buffering: $buffering")
                            }

                            override fun onSeekTo(positionMs: Int) {
                                Timber.d("Video Seek: $positionMs")
                            }
                        })
                        setPlayerStateChangeListener(object :
                                                         YouTubePlayer.PlayerStateChangeListener {
                            override fun onLoading() {
                                Timber.d("Video Loading")
                            }

                            override fun onLoaded(videoId: String?) {
                                Timber.d("Video Loaded: $videoId")
                            }

                            override fun onAdStarted() {
                                Timber.d("Video Ad Started")
                            }

                            override fun onVideoStarted() {
                                Timber.d("Video Started")
                                updateStatusState(10)
                            }

                            override fun onVideoEnded() {
                                Timber.d("Video Ended")
                                updateStatusState(20)
                            }

                            override fun onError(errorReason: YouTubePlayer.ErrorReason?) {
                                Timber.e("Video Error: " + (errorReason?.name ?: "Unknown"))
                                updateStatusState(900)
                            }
                        })
                    }
                    // This runs before loadVideo or cueVideo, so the status already exists when
                    // state changes from the load reach updateStatusState.
                    initializeStatus(startMs, 0)
                    Timber.d("Video Player Initialized. Auto Play: ${mVideoSource.isAutoPlay}")
                    // loadVideo starts playback at startMs, while cueVideo only prepares the video
                    // at that position until play is called.
                    if (mVideoSource.isAutoPlay) {
                        youTubePlayer?.loadVideo(videoId, startMs)
                    } else {
                        youTubePlayer?.cueVideo(videoId, startMs)
                    }
                    // This signals that loading was requested, not that the video has loaded or
                    // started; later progress arrives through the listeners.
                    MNCallback.safeInvoke(onComplete)
                }

                override fun onInitializationFailure(provider: YouTubePlayer.Provider?,
                                                     errorReason: YouTubeInitializationResult?) {
                    Timber.e("Video player initialization failure: " + errorReason?.name)
                    MNCallback.safeInvoke(onError, getString(R.string.error_youtube_initialization_failure))
                }
            }
        // A thrown IllegalArgumentException is reported with the same message as
        // onInitializationFailure, so callers see one error for both failure paths.
        try {
            playerFragment.initialize(getString(R.string.youtube_api_key),
                                      onInitializedListener)
        } catch (e: IllegalArgumentException) {
            Timber.e("Could not initialize YouTube player: ${e.message}")
            MNCallback.safeInvoke(onError, getString(R.string.error_youtube_initialization_failure))
        }
    }

    /**
     * [BasePlayer.shutdownPlayer]
     */
    override fun shutdownPlayer(onComplete: MNAction?) {
        Timber.d("Shutting Down Player...")
        // Shutdown only delays onComplete by 800 ms and does not release the player. A later
        // destroyPlayer clears the handler and cancels this callback.
        handler.postDelayed(
            ShutdownCallback(onComplete),
            800L)
    }

    /**
     * [BasePlayer.destroyPlayer]
     */
    override fun destroyPlayer() {
        Timber.d("Destroying Player...")
        // A null token removes everything posted on this handler. That stops the playhead poller
        // before the player is released, so updatePlayhead cannot run against a released player.
        handler.removeCallbacksAndMessages(null)
        youTubePlayer?.release()
    }

    /**
     * [BasePlayer.play]
     */
    override fun play() {
        Timber.d("Play requested...")
        youTubePlayer?.play()
    }

    /**
     * [BasePlayer.pause]
     */
    override fun pause() {
        Timber.d("Pause requested...")
        youTubePlayer?.pause()
    }

    /**
     * [BasePlayer.seek]
     */
    override fun seek(seconds: Int) {
        Timber.d("Seek to $seconds seconds requested...")
        // Seeks are requested in whole seconds and converted to the player's int milliseconds.
        youTubePlayer?.seekToMillis((TimeKeeper.secondsToMillis(seconds)).toInt())
    }

    /**
     * Each call refreshes the playhead, and it sets the duration only once. It reposts itself only
     * while the player reports isPlaying, so a pause, stop or end of video ends the chain. The
     * next onPlaying starts a new chain. For example, ten seconds of playback yields about ten
     * polls spaced 1000 ms apart.
     */
    private fun updatePlayhead() {
        youTubePlayer?.let {
            // The player can report a duration of zero before the video is loaded, so the duration
            // check is repeated on each poll until a positive value arrives.
            if (!mVideoStatus.isDurationKnown && it.durationMillis > 0) {
                Timber.d("Duration Determined: " + it.durationMillis)
                mVideoStatus.duration = TimeKeeper.millisToSeconds(it.durationMillis.toLong())
            }

            mVideoStatus.playhead = TimeKeeper.millisToSeconds(it.currentTimeMillis.toLong())
            Timber.d(
                "Playhead: ${mVideoStatus.playhead} Seconds (${mVideoStatus.percentWatched}%% Watched)")
            if (it.isPlaying) {
                updateStatusState(11)
                // Keep polling the playhead while the video plays
                handler.postDelayed(playbackPoller, 1000L)
            }
        }
    }

    /**
     * Each shutdownPlayer call posts a new instance, so two shutdowns within 800 ms each invoke
     * their own action, unless destroyPlayer clears them first.
     */
    private class ShutdownCallback(val action: MNAction?) : Runnable {
        override fun run() {
            MNCallback.safeInvoke(action)
        }
    }

}
