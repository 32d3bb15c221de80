/*
 * Launches a video in the in-app player activity, falling back to the browser for unsupported
 * types and prompting for the YouTube app when it is missing. The three public entry points differ
 * only in how the activity is started and how the caller learns of it. All of them go through
 * launchPlayer, which checks support, fetches saved progress and, for video/mighty sources,
 * resolves a streaming URI before running the start action. The intent carries the source and a
 * list of observers chosen from the source's flags, both as Serializable extras.
 */
package com.syrino.android.presenters.video

import android.content.Context
import android.content.Intent
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.MediaActivity
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.ChainedExecutor
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.observers.CourseObserver
import com.syrino.android.presenters.video.observers.ProgressObserver
import com.syrino.android.presenters.video.players.YouTubePlayerProxy
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber
import java.io.Serializable

object VideoManager
{
    // Extra keys: the two ARGUMENT keys are written into the player intent, and RESULT_STATUS is
    // read back from the result intent in launchForResult.
    const val ARGUMENT_SOURCE = "argument_source"
    const val ARGUMENT_OBSERVERS = "argument_observers"
    const val RESULT_STATUS = "result_status"

    // Starts the player without waiting for a result; the activity is only started once
    // launchPlayer's checks and fetches have succeeded.
    @JvmStatic
    fun launch(handler: SubscriptionHandler, source: VideoSource) {
        Timber.d("Launching Video. Source: $source")
        launchPlayer(handler, source,
            {
                AppUtil.startActivity(
                    createPlayerIntent(source, buildObservers(source))
                )
            }
        )
    }

    // The status handed to onResult is null when the result intent or its extras are missing.
    @JvmStatic
    fun launchForResult(
        handler: SubscriptionHandler,
        source: VideoSource,
        onResult: MNConsumer<VideoStatus>
    ) {
        Timber.d("Launching Video for Result. Source: $source")
        launchPlayer(handler, source,
            {
                AppUtil.startActivityForResult(
                    createPlayerIntent(source, buildObservers(source))
                ) { _, _, intent: Intent? ->
                    MNCallback.safeInvoke(
                        onResult,
                        intent?.extras?.get(RESULT_STATUS) as VideoStatus?
                    )
                }
            }
        )
    }

    // onLaunched receives whatever string AppUtil.startActivityForResult returns, not a video
    // status.
    @JvmStatic
    fun launchForFragmentResult(
        handler: SubscriptionHandler,
        source: VideoSource,
        onLaunched: MNConsumer<String>
    ) {
        Timber.d("Launching Video for Result (Fragment Handler). Source: $source")
        launchPlayer(handler, source,
            {
                MNCallback.safeInvoke(
                    onLaunched,
                    AppUtil.startActivityForResult(
                        createPlayerIntent(source, buildObservers(source))
                    )
                )
            }
        )
    }

    // Each early return means action never runs, so the caller's callbacks are not invoked for
    // unsupported types or a missing YouTube app.
    private fun launchPlayer(
        handler: SubscriptionHandler,
        source: VideoSource,
        action: MNAction
    ) {
        // Unsupported types skip the progress and streaming-URI fetches entirely and open
        // source.uri in the browser.
        if (!source.isTypeSupported) {
            Timber.w("Video type is not supported by any native player. Launching in browser...")
            AppUtil.launchBrowser(source.uri)
            return
        }

        // Only the exact type string video/youtube is checked; the dialog's cancel action does
        // nothing, and the store action opens the YouTube listing.
        if (source.type == "video/youtube" && !YouTubePlayerProxy.isYouTubeInstalled()) {
            Timber.w("YouTube Player required for video. Showing error prompt...")
            SmallDialog.SmallDialogBuilder()
                .withTitle(R.string.error_youtube_not_installed)
                .withGutters(
                    ActionWithTitle(R.string.cancel),
                    ActionWithTitle(R.string.go_to_app_store) {
                        YouTubePlayerProxy.openYouTubeInPlayStore()
                    }
                )
                .show()
            return
        }

        // Tasks are added in order, progress fetch first, and action runs only from the success
        // callback; an error goes to DialogUtil.showError instead.
        ChainedExecutor()
            .addTask(ChainedExecutor.ChainedTask("Fetch Progress", false) { onComplete, _ ->
                source.fetchSavedProgress(handler, onComplete)
            })
            .addTask(ChainedExecutor.ChainedTask("Resolve Streaming URL (If Needed)", true) { onComplete, onError ->
                if (source.type == "video/mighty") {
                    // Only video/mighty sources need a streaming URI, and a failure here goes to
                    // onError and so stops the launch.
                    source.fetchStreamingUri(handler, onComplete, onError)
                } else {
                    // Other types complete at once so the chain can still reach the success
                    // callback.
                    MNCallback.safeInvoke(onComplete)
                }
            })
            .execute(
                { MNCallback.safeInvoke(action) },
                { error -> DialogUtil.showError(error) }
            )
    }

    // For example, a source with a post id and trackProgress set but no course id yields a single
    // ProgressObserver; with neither pair of conditions met, the list is empty.
    private fun buildObservers(source: VideoSource): ArrayList<VideoObserver> {
        val observers = ArrayList<VideoObserver>()

        if (source.hasPostId && source.trackProgress) {
            observers.add(ProgressObserver(source))
        }

        if (source.hasCourseId && source.completionTrigger) {
            observers.add(CourseObserver(source))
        }

        return observers
    }

    private fun createPlayerIntent(
        source: VideoSource,
        observers: ArrayList<VideoObserver>
    ): Intent {
        // The main activity serves as the Context; both extras go in as Serializable, which the
        // shown observer classes implement.
        return Intent(MBApplication.getMainActivity() as Context, MediaActivity::class.java)
            .putExtra(ARGUMENT_SOURCE, source as Serializable)
            .putExtra(ARGUMENT_OBSERVERS, observers as Serializable)
    }
}
