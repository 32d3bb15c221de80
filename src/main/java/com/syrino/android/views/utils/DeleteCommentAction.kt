/*
 * Logs the delete choice and sends an analytics event, then shows a confirmation dialog. The
 * wrapped action runs only if that dialog calls back.
 */
package com.syrino.android.views.utils

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.network.Analytics

import timber.log.Timber

internal class DeleteCommentAction(private val action: MNAction) : MNAction
{
    override fun runThrows()
    {
        Timber.d("Delete Comment Selected...")
        // The event is sent on selection, before confirmation, so it also counts deletes the user
        // later cancels.
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "comment_delete")
        DialogUtil.showCommentDeleteConfirm(object : MNAction
        {
            override fun runThrows()
            {
                MNCallback.safeInvoke(action)
            }
        })
    }
}
