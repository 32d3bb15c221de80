/*
 * Builds a PostCard from a FeedCard through create, which defaults to an empty card and empty
 * provider context and assigns the context.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.models.data.FeedCard
import com.syrino.android.providers.PostProviderContext

class DiscoveryCard protected constructor(card: FeedCard) : PostCard(card) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY
        ) = DiscoveryCard(card).apply { this.context = provider }
    }
}
