/*
 * Gives an action bar read access to the comment and cheer state of a PostCard: setFeedCardModel
 * stores the card, and each getter reads the current value from postCardModel.card on every call.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.PostCard

class ActionBarModel : BaseComponentModel<ActionBarModel>()
{
    /**
     * Declared lateinit, so calling any getter before setFeedCardModel throws
     * UninitializedPropertyAccessException.
     */
    lateinit var postCardModel: PostCard
        private set

    fun setFeedCardModel(postCardModel: PostCard): ActionBarModel
    {
        this.postCardModel = postCardModel
        return this
    }

    fun hasCommented(): Boolean
    {
        return postCardModel.card.hasCommented
    }

    fun getCommentCount(): Int
    {
        return postCardModel.card.totalCommentCount
    }

    fun hasCheered(): Boolean
    {
        return postCardModel.card.hasCheered
    }

    fun getCheerCount(): Int
    {
        return postCardModel.card.cheerCount
    }
}
