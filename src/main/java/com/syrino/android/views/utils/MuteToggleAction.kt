/*
 * Mutes or unmutes a post's notifications for the current user behind a dark loading dialog. The
 * caller's progress counter is set to PENDING first. On success a mute marks the first mute, shows
 * a toast and reports POST_MUTED, while an unmute only shows a toast. ErrorToastConsumer handles
 * failures by closing the dialog and showing a toast.
 */
package com.syrino.android.views.utils

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.MoreMenuAction
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator

import java.util.concurrent.atomic.AtomicInteger

/**
 * The progress counter is shared with the caller. This class only ever sets it to PENDING and
 * never resets it.
 */
internal class MuteToggleAction(private val progress: AtomicInteger,
                                private val card: PostCard,
                                private val mute: Boolean,
                                private val consumer: MNConsumer<MoreMenuResult>): MNAction
{
    override fun runThrows()
    {
        // The counter is set before the request starts, so the caller can see the pending state
        // while the request runs.
        progress.set(MoreMenuAction.PENDING)
        LoadingDialog.showDark()
        // The "unfollow" reason is sent in both directions. The mute flag chooses whether the post
        // is blacklisted or released.
        User.current().togglePostBlacklist(FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                card.postId,
                "unfollow",
                mute,
                object : MNAction
                {
                    override fun runThrows()
                    {
                        LoadingDialog.close()
                        // Only a mute notifies the consumer. An unmute shows its toast and reports
                        // nothing.
                        if (mute)
                        {
                            // markFirstMute is called after every successful mute, not only the
                            // first one.
                            User.current().markFirstMute()
                            ToastUtil.showDefault(R.string.mute_success_toast_template
                                                          .getStringTemplate(card.postTypeFriendly))
                            MNCallback.safeInvoke(consumer, MoreMenuResult.create(MoreMenuAction.POST_MUTED))
                        } else
                        {
                            ToastUtil.showNeutral(R.string.unmute_success_toast_template
                                                          .getStringTemplate(card.postTypeFriendly))
                        }
                    }
                },
                ErrorToastConsumer)
    }
}
