/*
 * Hides a post by reporting it as "not_interesting" through DialogUtil.handleReportPost. Its
 * completion action shows a toast naming the post type, and the more-menu consumer is passed on
 * unchanged.
 */
package com.syrino.android.views.utils

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

internal class HidePostAction(private val card: PostCard,
                              private val consumer: MNConsumer<MoreMenuResult>) : MNAction
{
    override fun runThrows()
    {
        // This is the same report path as ReportNotInterestingAction, but it supplies its own
        // toast instead of a caller's action.
        DialogUtil.handleReportPost(card, "not_interesting", object : MNAction
        {
            override fun runThrows()
            {
                ToastUtil.showNeutral(R.string.you_have_hidden_post_template.getStringTemplate(card.postTypeFriendly))
            }
        }, consumer)
    }
}
