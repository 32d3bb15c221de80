/*
 * Blacklists a topic through NetworkPresenter behind a dark loading dialog. On success it stores a
 * true flag under "Key::blacklisted_topic" in the SmallDialog's return intent and then dismisses
 * that dialog. DialogDismissBlacklistConsumer reads the same key, so the key string must match in
 * both places.
 */
package com.syrino.android.views.utils

import android.content.Intent

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.navigation.FragmentNavigator

internal class BlacklistTopicAction(private val type: Int,
                                    private val name: String,
                                    private val value: String,
                                    private val topicId: Long,
                                    private val smallDialog: SmallDialog) : MNAction
{
    override fun runThrows()
    {
        // The dialog stays open until success closes it, or until ErrorDialogConsumer handles the
        // failure. The current fragment must implement SubscriptionHandler.
        LoadingDialog.showDark()
        NetworkPresenter.blacklistTopic(FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                topicId,
                {
                    LoadingDialog.close()
                    // The return intent is set before dismiss() so that whatever handles the
                    // dismissal already finds the flag.
                    smallDialog.setReturnIntent(Intent().apply {
                        putExtra("Key::blacklisted_topic", true)
                    })
                    // Dismissing the dialog is the last step, after the loading dialog has closed
                    // and the intent is in place.
                    smallDialog.dismiss()
                },
                ErrorDialogConsumer)
    }
}
