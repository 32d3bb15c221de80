/*
 * Opens the root more-menu for a post card.
 */
package com.syrino.android.views.utils

import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

internal class PostCardAction(private val card: PostCard) : MNAction
{
    // The consumer has an empty body, so the menu's result is dropped.
    override fun runThrows() { DialogUtil.showRootMoreMenu(card, MNConsumer { }) }
}
