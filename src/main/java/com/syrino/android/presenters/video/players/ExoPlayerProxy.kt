/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the BasePlayer contract. It builds a media source from
 * the video source's type and URI, prepares and cues it, attaches a PlayerView, and turns player
 * state changes and errors into numeric status states and dialogs. The listener added in
 * initializePlayer drives the loading spinner, the status updates and a once-per-second playhead
 * refresh, all posted on one Handler. A source error on a "video/mighty" source refetches the
 * streaming URI and rebuilds the source. destroyPlayer releases the player and clears every
 * pending callback on that handler, so it belongs after shutdownPlayer's completion has fired.
 */
package com.syrino.android.presenters.video.players

import android.net.Uri
import android.os.Handler
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.constants.MimeType
import com.syrino.android.models.data.VideoSource
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.PlayerListener
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.VideoDialog
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class ExoPlayerProxy(
    handler: SubscriptionHandler,
    fragment: Fragment,
    source: VideoSource,
    listener: PlayerListener
) : BasePlayer(handler, fragment, source, listener) {

    /**
     * Built once in init and reused whenever a source is prepared again; it is released only in
     * destroyPlayer.
     */
    private val player: SimpleExoPlayer
    /**
     * Reassigned when a refetched streaming URI needs a fresh source.
     */
    private var mediaSource: MediaSource
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. It carries the
     * playhead loop, the delayed spinner dismissal and the delayed shutdown completion;
     * removeCallbacksAndMessages(null) drops all three at once.
     */
    private val handler: Handler = Handler()
    /**
     * updatePlayhead reposts this same Runnable while playback is running, which forms a
     * one-second refresh loop.
     */
    private val playheadUpdater = Runnable { updatePlayhead() }

    init {
        // Default renderers and a default track selector; no further track constraints are
        // applied.
        player = SimpleExoPlayer.Builder(
            mContext,
            DefaultRenderersFactory(mContext)
        ).setTrackSelector(DefaultTrackSelector()).build()

        // The source is built from the type and URIs as they stand at construction, and rebuilt
        // after a streaming URI is refetched.
        mediaSource = buildMediaSource()
    }

    /**
     * The listener is registered before prepareAndCue so that the state changes caused by
     * preparation are observed. onNext runs synchronously once the view is attached, not when
     * playback becomes ready.
     */
    override fun initializePlayer(initialPlayheadPosition: Int, onNext: MNAction, onError: MNConsumer<String>) {
        Timber.d("Initializing ExoPlayer...")
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)

                when (playbackState) {
                    Player.STATE_IDLE -> Timber.w("Player Idle. No Media!")

                    Player.STATE_BUFFERING -> {
                        // The spinner appears on every entry into buffering; its exit action stops
                        // the player and asks the listener to leave.
                        LoadingDialog.showBlack(object : MNAction {
                            override fun runThrows() {
                                Timber.d("Exit requested from spinner...")
                                player.stop()
                                mListener.onRequestExit()
                            }
                        })
                        Timber.d("Video Buffering at %d...", player.currentPosition)
                    }

                    Player.STATE_READY -> {
                        LoadingDialog.close()

                        // Clears any running playhead loop and a pending delayed dismissal, so the
                        // updatePlayhead call below restarts exactly one loop.
                        handler.removeCallbacksAndMessages(null)

                        // State 10 is reported when ready with playWhenReady set, and 12
                        // otherwise.
                        if (player.playWhenReady) {
                            Timber.d("Playback Started...")
                            updateStatusState(10)
                        } else {
                            Timber.d("Playback Paused...")
                            updateStatusState(12)
                        }

                        // Refreshes at once; it reposts itself only while ready and playing.
                        updatePlayhead()
                    }

                    Player.STATE_ENDED -> {
                        Timber.d("Video Ended")
                        // The spinner closes after 800 ms; a later READY state would cancel this,
                        // because of the callback removal above.
                        handler.postDelayed(DismissLoadingRunnable, 800)
                        updateStatusState(20)
                    }
                }
            }

            override fun onPlayerError(exception: ExoPlaybackException) {
                super.onPlayerError(exception)
                LoadingDialog.close()

                // Shared by every fatal branch. The exit step casts mFragment to VideoDialog, so
                // it throws ClassCastException for any other fragment type.
                val showFiniteError = object : MNAction {
                    override fun runThrows() {
                        DialogUtil.showError(getString(R.string.error_unsupported_video_type), object : MNAction {
                            override fun runThrows() {
                                (mFragment as VideoDialog).onRequestExit()
                            }
                        })
                    }
                }

                // An unlisted type is ignored, apart from the loading dialog
                // already closed above.
                when (exception?.type) {
                    ExoPlaybackException.TYPE_SOURCE -> {
                        Timber.w("Media source exception occurred: %s", exception?.message)
                        // Retries only "video/mighty" sources: with streamingFetchCount at 0, 1 or
                        // 2 a refetch is attempted, and at 3 it falls through to state 900 and the
                        // error dialog.
                        if (mVideoSource.type == "video/mighty" && mVideoSource.streamingFetchCount <= 2) {
                            updateStatusState(100)

                            // On success the source is rebuilt from the new streaming URI and
                            // prepared at position 0, so playback restarts from the beginning
                            // rather than from the failed position.
                            mVideoSource.fetchStreamingUri(mHandler, MNAction {
                                Timber.d("Re-Fetched Streaming Info. Retrying Playback...")
                                mediaSource = buildMediaSource()
                                prepareAndCue(0)
                            }, MNConsumer { error: CommandError ->
                                Timber.e("Could not refetch media: %s", error.message)
                                updateStatusState(900)
                                showFiniteError.run()
                            })
                        } else {
                            updateStatusState(900)
                            showFiniteError.run()
                        }
                    }

                    // Renderer and unexpected errors are not retried; both report state 900 and
                    // show the error.
                    ExoPlaybackException.TYPE_RENDERER -> {
                        Timber.e("Video renderer exception occurred: %s", exception?.message)
                        updateStatusState(900)
                        showFiniteError.run()
                    }

                    ExoPlaybackException.TYPE_UNEXPECTED -> {
                        Timber.e("Unexpected playback exception occurred: %s", exception?.message)
                        updateStatusState(900)
                        showFiniteError.run()
                    }

                    else -> {
                    }
                }
            }
        })

        // Prepares before the view exists; PlayerView simply attaches to the already prepared
        // player.
        prepareAndCue(initialPlayheadPosition)

        val playerView = PlayerView(mContext)
        playerView.player = player
        attachPlayerView(playerView)

        MNCallback.safeInvoke(onNext)
    }

    /**
     * Reports state 13 unless playback already ended with 20. onComplete fires 800 ms later
     * through the handler, so a destroyPlayer call inside that window cancels it.
     */
    override fun shutdownPlayer(onComplete: MNAction) {
        Timber.d("Shutting Down Player...")
        player.stop()

        if (mVideoStatus.state != 20) {
            updateStatusState(13)
        }

        handler.postDelayed(DelayedCompletionRunnable(onComplete), 800)
    }

    override fun destroyPlayer() {
        Timber.d("Destroying Player...")
        // Clearing the handler afterwards stops a queued playheadUpdater from reading the released
        // player.
        player.release()
        handler.removeCallbacksAndMessages(null)
    }

    override fun play() {
        Timber.d("Play requested...")
        // ExoPlayer's onPlayerStateChanged also fires when playWhenReady changes, so play and
        // pause reach the STATE_READY branch, which updates the status and restarts or ends the
        // playhead loop.
        player.playWhenReady = true
    }

    override fun pause() {
        Timber.d("Pause requested...")
        player.playWhenReady = false
    }

    override fun seek(seconds: Int) {
        Timber.d("Seek to %d seconds requested...", seconds)
        // Converts seconds to milliseconds through TimeKeeper.
        player.seekTo(TimeKeeper.secondsToMillis(seconds))
    }

    private fun prepareAndCue(position: Int) {
        // On the first call mVideoStatus may not exist yet, because initializeStatus below creates
        // it; later calls reset the state to 0 first.
        if (mVideoStatus != null) {
            updateStatusState(0)
        }

        player.prepare(mediaSource)

        var cuePosition = TimeKeeper.secondsToMillis(position)

        // C.TIME_UNSET is treated as 0, meaning unknown.
        val duration = if (player.duration != C.TIME_UNSET) player.duration else 0L

        // Example: a position of 120 s becomes 120000 ms; against a duration of 90000 ms it resets
        // to 0. If the duration is unknown, the 120000 ms cue is kept without a bounds check.
        if (duration <= 0) {
            Timber.d("Could not determine duration on media initialization. Deferring...")
        } else if (cuePosition >= duration) {
            Timber.d("Video cue position reset to zero. Position was at or beyond video end.")
            cuePosition = 0
        }

        if (cuePosition > 0) {
            Timber.d("Cuing video playhead to %d milliseconds", cuePosition)
            player.seekTo(cuePosition)
        }

        // With an unknown duration the status starts at 0 seconds; updatePlayhead fills it in
        // later.
        initializeStatus(TimeKeeper.millisToSeconds(player.currentPosition),
                         TimeKeeper.millisToSeconds(duration))

        Timber.d("Video Player Initialized. Auto Play: %s", mVideoSource.isAutoPlay)
        player.playWhenReady = mVideoSource.isAutoPlay
    }

    private fun updatePlayhead() {
        // Sets the duration once, the first time the player reports one.
        if (!mVideoStatus.isDurationKnown && player.duration != C.TIME_UNSET) {
            Timber.d("Duration Determined: %s", player.duration)
            mVideoStatus.duration = TimeKeeper.millisToSeconds(player.duration)
        }

        mVideoStatus.playhead = TimeKeeper.millisToSeconds(player.currentPosition)

        Timber.d("Playhead: ${mVideoStatus.playhead} Seconds (${mVideoStatus.percentWatched}%% Watched)")

        // Paused, buffering or ended playback stops the loop until the next STATE_READY restarts
        // it.
        if (player.playbackState == Player.STATE_READY && player.playWhenReady) {
            updateStatusState(11)
            handler.postDelayed(playheadUpdater, 1000)
        }
    }

    private fun buildMediaSource(): MediaSource {
        // Any type not listed here is played as a progressive (MP4) source from mVideoSource.uri.
        return when (mVideoSource.type) {
            "video/dash" -> {
                Timber.d("Initializing Player for DASH...")
                createDashMediaSource(mVideoSource.uri)
            }
            "video/hls" -> {
                Timber.d("Initializing Player for DASH...")
                createHlsMediaSource(mVideoSource.uri)
            }
            "video/mighty" -> {
                // "video/mighty" sources choose their format from streamingMimeType and play
                // streamingUri; a type that is neither HLS nor DASH compatible falls back to
                // progressive.
                if (MimeType.isTypeVideoHLSCompatible(mVideoSource.streamingMimeType)) {
                    Timber.d("Initializing Player for Access Controlled HLS...")
                    createHlsMediaSource(mVideoSource.streamingUri)
                } else if (MimeType.isTypeVideoDASHCompatible(mVideoSource.streamingMimeType)) {
                    Timber.d("Initializing Player for Access Controlled DASH...")
                    createDashMediaSource(mVideoSource.streamingUri)
                } else {
                    Timber.d("Initializing Player for Access Controlled MP4...")
                    createMp4MediaSource(mVideoSource.streamingUri)
                }
            }
            else -> {
                Timber.d("Initializing Player for MP4...")
                createMp4MediaSource(mVideoSource.uri)
            }
        }
    }

    private fun createMp4MediaSource(source: String): MediaSource {
        // DefaultDataSourceFactory serves local, asset and content URIs as well as HTTP, using a
        // user agent built from the app name.
        return ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, AppUtil.appName))
        ).setExtractorsFactory(DefaultExtractorsFactory()).createMediaSource(Uri.parse(source))
    }

    private fun createDashMediaSource(source: String): MediaSource {
        // DASH and HLS sources use an HTTP-only data source factory with the same user agent.
        return DashMediaSource.Factory(
            DefaultHttpDataSourceFactory(Util.getUserAgent(mContext, AppUtil.appName))
        ).createMediaSource(Uri.parse(source))
    }

    private fun createHlsMediaSource(source: String): MediaSource {
        return HlsMediaSource.Factory(
            DefaultHttpDataSourceFactory(Util.getUserAgent(mContext, AppUtil.appName))
        ).createMediaSource(Uri.parse(source))
    }

    /**
     * A single shared instance, so repeated posts reuse one object.
     */
    private object DismissLoadingRunnable : Runnable {
        override fun run() {
            LoadingDialog.close()
        }
    }

    /**
     * Holds the shutdown callback until the delayed post runs it through MNCallback.safeInvoke.
     */
    private class DelayedCompletionRunnable(
        private val onComplete: MNAction
    ) : Runnable {
        override fun run() {
            MNCallback.safeInvoke(onComplete)
        }
    }
}
