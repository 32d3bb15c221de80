/*
 * Builds a PostCard from a FeedCard; create defaults to an empty card and the empty provider
 * context, which it assigns after construction.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.models.data.FeedCard
import com.syrino.android.providers.PostProviderContext

class ArticleCard(card: FeedCard) : PostCard(card) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY
        ) = ArticleCard(card).apply { this.context = provider }
    }
}
