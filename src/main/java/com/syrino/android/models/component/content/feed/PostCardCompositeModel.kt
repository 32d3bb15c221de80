/*
 * Base for component models that carry a single post card, typed by the card subclass M.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.PostCard

open class PostCardCompositeModel<M : PostCard> : BaseComponentModel<PostCardCompositeModel<M>>()
{
    /**
     * Starts from PostCard.create() cast to M without a check. Assign a real M before code reads
     * it as that subtype.
     */
    @Suppress("UNCHECKED_CAST")
    var cardModel: M = PostCard.create() as M
}
