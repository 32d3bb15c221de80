/*
 * Blocks the author of a post card through NetworkPresenter behind a dark loading dialog. On
 * success it shows a neutral toast naming the author and passes MoreMenuResult code 8 to the
 * more-menu consumer.
 */
package com.syrino.android.views.utils

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator

internal class BlockMemberAction(private val card: PostCard,
                                 private val consumer: MNConsumer<MoreMenuResult>) : MNAction
{
    override fun runThrows()
    {
        // The loading dialog closes here on success, and the consumer gets 8. On failure,
        // ErrorDialogConsumer is handed the error.
        LoadingDialog.showDark()
        // The call needs the current fragment to implement SubscriptionHandler, or the cast throws
        // before any request is made.
        NetworkPresenter.blacklistMember(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                card.creator.id,
                {
                    LoadingDialog.close()
                    // The toast template is filled with the creator's first name, so it names the
                    // person who was blocked.
                    ToastUtil.showNeutral(
                            R.string.you_have_blocked_member_template.getStringTemplate(card.creator.firstName)
                    )
                    // Code 8 is the same result that CloseAndNotifyAction sends.
                    MNCallback.safeInvoke(consumer, MoreMenuResult.create(8))
                },
                ErrorDialogConsumer
        )
    }
}
