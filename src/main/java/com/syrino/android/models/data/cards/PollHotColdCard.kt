/*
 * Builds a poll card whose background is always the white color resource, whatever the feed data
 * says. The constructor is private, so instances come only from the companion factories. Each
 * factory wraps the FeedCard and then assigns the provider context. The legacy one casts the
 * fragment and falls back to the empty context when the cast fails.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.data.FeedCard
import com.syrino.android.providers.PostProviderContext
import com.syrino.android.views.fragments.MBFragment

class PollHotColdCard @JvmOverloads private constructor(card: FeedCard)
    : PollCard(card)
{
    //region Personal Properties
    override val backgroundColor: Int get() {
        return getColor(R.color.white)
    }
    //endregion


    companion object {
        @JvmOverloads
        @JvmStatic
        fun create(
            card: FeedCard = FeedCard(),
            provider: PostProviderContext = PostProviderContext.EMPTY)
            : PollHotColdCard
        {
            return PollHotColdCard(card).apply {
                // The context is assigned after construction inside apply, since the constructor
                // takes only the card.
                this.context = provider
            }
        }

        //region Deprecated
        @Deprecated("Legacy Use Only")
        @JvmStatic
        fun createLegacy(card: FeedCard, provider: MBFragment)
            : PollHotColdCard
        {
            return PollHotColdCard(card).apply {
                this.context = provider as? PostProviderContext ?: PostProviderContext.EMPTY
            }
        }
        //endregion
    }
}
