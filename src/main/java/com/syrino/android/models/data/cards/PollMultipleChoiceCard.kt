/*
 * Builds a multiple-choice poll card whose background color is read from the wrapped FeedCard's
 * pollColor on every access rather than stored. Instances come only from the companion factories,
 * which set the provider context after construction. The legacy factory accepts a fragment and
 * uses the empty context when it is not a PostProviderContext.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.models.data.FeedCard
import com.syrino.android.providers.PostProviderContext
import com.syrino.android.views.fragments.MBFragment

class PollMultipleChoiceCard @JvmOverloads private constructor(card: FeedCard)
    : PollCard(card)
{
    //region Personal Properties
    override val backgroundColor: Int get() {
        return this.card.pollColor
    }
    //endregion


    companion object {
        @JvmOverloads
        @JvmStatic
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY)
            : PollMultipleChoiceCard
        {
            return PollMultipleChoiceCard(card).apply {
                this.context = provider
            }
        }

        //region Deprecated
        @Deprecated("Legacy Use Only")
        @JvmStatic
        fun createLegacy(card: FeedCard, provider: MBFragment)
            : PollMultipleChoiceCard
        {
            return PollMultipleChoiceCard(card).apply {
                this.context = provider as? PostProviderContext ?: PostProviderContext.EMPTY
            }
        }
        //endregion
    }
}
