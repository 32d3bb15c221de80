/*
 * Function object that launches a VideoSource through VideoManager, with the application's main
 * activity acting as the SubscriptionHandler.
 */
package com.syrino.android.managers.console.commands

import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.data.VideoSource
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoManager

internal object LaunchVideoAction : (VideoSource) -> Unit {

    override fun invoke(source: VideoSource) {
        launchVideo(source)
    }

    private fun launchVideo(source: VideoSource) {
        // The cast is unchecked, so it throws if the main activity is not a SubscriptionHandler.
        VideoManager.launch(MBApplication.getMainActivity() as SubscriptionHandler, source)
    }
}
