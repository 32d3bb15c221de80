/*
 * Reports a post as "not_interesting" through DialogUtil.handleReportPost and forwards the
 * caller's action and consumer.
 */
package com.syrino.android.views.utils

import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

internal class ReportNotInterestingAction(private val card: PostCard,
                                          private val action: MNAction,
                                          private val consumer: MNConsumer<MoreMenuResult>) : MNAction
{
    override fun runThrows() {
        // The reason string is the only difference from the spam and offensive report actions.
        DialogUtil.handleReportPost(card, "not_interesting", action, consumer)
    }
}
