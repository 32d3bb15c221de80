/*
 * Picks the composite view component that renders a feed card, or rebinds an existing composite to
 * a new card. createFromCardModel wraps the card in a new composite model of the matching kind.
 * attachCardModel keeps the composite and only swaps the card inside its model, so it assumes the
 * new card is the same kind as the one the composite was built for. Both choose their branch by
 * runtime type checks.
 */
package com.syrino.android.views.component.composite.feed

import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.component.content.feed.EventCompositeModel
import com.syrino.android.models.component.content.feed.PollCompositeModel
import com.syrino.android.models.component.content.feed.PollHotColdCompositeModel
import com.syrino.android.models.component.content.feed.PollMultipleChoiceCompositeModel
import com.syrino.android.models.component.content.feed.PollPercentageCompositeModel
import com.syrino.android.models.component.content.feed.QuickPostCompositeModel
import com.syrino.android.models.component.content.feed.UnimplementedCardModel
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PollCard
import com.syrino.android.models.data.cards.PollHotColdCard
import com.syrino.android.models.data.cards.PollMultipleChoiceCard
import com.syrino.android.models.data.cards.PollPercentageCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.cards.QuickPostCard

object PostCardComponentResolver
{
    @JvmStatic
    fun createFromCardModel(postCard: PostCard): PostCardComposite<*, *>
    {
        // Branches are tested top to bottom and the first match wins, so a card that passes more
        // than one check gets the earlier composite; a card that passes none is still shown,
        // wrapped in UnimplementedCardComposite.
        return when
        {
            postCard is EventCard -> EventComposite( EventCompositeModel().apply { cardModel = postCard })
            postCard is PollHotColdCard -> PollHotColdComposite( PollHotColdCompositeModel().apply { cardModel = postCard })
            postCard is PollPercentageCard -> PollPercentageComposite( PollPercentageCompositeModel().apply { cardModel = postCard })
            postCard is PollMultipleChoiceCard -> PollMultipleChoiceComposite( PollMultipleChoiceCompositeModel().apply { cardModel = postCard })
            postCard is QuickPostCard -> QuickPostComposite( QuickPostCompositeModel().apply { cardModel = postCard })
            postCard is ArticleCard -> ArticleComposite( ArticleCompositeModel().apply { cardModel = postCard })

            else -> UnimplementedCardComposite( UnimplementedCardModel().apply { cardModel = postCard })
        }
    }

    @JvmStatic
    fun attachCardModel(postCardComposite: PostCardComposite<*, *>, postCard: PostCard)
    {
        // The card is cast to the composite's kind, so pairing a QuickPostComposite with an
        // ArticleCard, for example, throws ClassCastException; the three poll composites share the
        // PollCompositeModel cast. A composite type not listed here falls through and keeps its
        // old card.
        when (postCardComposite)
        {
            is QuickPostComposite -> (postCardComposite.model as QuickPostCompositeModel).cardModel = postCard as QuickPostCard
            is ArticleComposite -> (postCardComposite.model as ArticleCompositeModel).cardModel = postCard as ArticleCard
            is EventComposite -> (postCardComposite.model as EventCompositeModel).cardModel = postCard as EventCard
            is PollHotColdComposite -> (postCardComposite.model as PollCompositeModel<PollCard>).cardModel = postCard as PollHotColdCard
            is PollPercentageComposite -> (postCardComposite.model as PollCompositeModel<PollCard>).cardModel = postCard as PollPercentageCard
            is PollMultipleChoiceComposite -> (postCardComposite.model as PollCompositeModel<PollCard>).cardModel = postCard as PollMultipleChoiceCard
            is UnimplementedCardComposite -> (postCardComposite.model as UnimplementedCardModel).cardModel = postCard
        }
    }
}
