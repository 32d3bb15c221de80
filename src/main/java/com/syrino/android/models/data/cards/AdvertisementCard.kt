/*
 * Adds nothing to PostCard; the private constructor leaves create as the only way to build one,
 * attaching an empty provider context unless given.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.models.data.FeedCard
import com.syrino.android.providers.PostProviderContext

class AdvertisementCard private constructor(card: FeedCard) : PostCard(card) {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY
        ) = AdvertisementCard(card).apply { this.context = provider }
    }
}
