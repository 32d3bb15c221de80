/*
 * Logs that share was chosen, then passes the comment to AppUtil.launchShareCard.
 */
package com.syrino.android.views.utils

import com.syrino.android.models.data.content.Comment
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.utils.AppUtil

import timber.log.Timber

internal class ShareCommentAction(private val comment: Comment) : MNAction
{
    override fun runThrows()
    {
        Timber.d("Share Comment Selected...")
        AppUtil.launchShareCard(comment)
    }
}
