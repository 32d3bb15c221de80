/*
 * Holds a post card, styling flags and an optional listener. It forwards tag clicks from the view
 * to whoever set the listener.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback

class TagModel : BaseComponentModel<TagModel>()
{
    /**
     * Defaults to 0, while CollapsibleContainerModel's contrastStyle defaults to 1.
     */
    var contrastStyle: Int = 0

    var card: PostCard = PostCard.create()
    var composerMode: Boolean = false

    var onTagClickListener: MNBiConsumer<TagModel, Tag>? = null

    fun signalTagClick(tag: Tag)
    {
        // Passes both this model and the clicked tag, so one listener can serve several tag rows.
        MNCallback.safeInvoke(onTagClickListener, this, tag)
    }
}
