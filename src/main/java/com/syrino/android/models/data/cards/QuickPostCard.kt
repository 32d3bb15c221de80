/*
 * Wraps a FeedCard as a post card with no overrides of its own, built only by the factory, which
 * defaults to an empty FeedCard and empty context.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.models.data.FeedCard
import com.syrino.android.providers.PostProviderContext

class QuickPostCard @JvmOverloads private constructor(card: FeedCard)
    : PostCard(card)
{
    companion object {
        @JvmOverloads
        @JvmStatic
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY)
            : QuickPostCard
        {
            return QuickPostCard(card).apply {
                this.context = provider
            }
        }
    }
}
