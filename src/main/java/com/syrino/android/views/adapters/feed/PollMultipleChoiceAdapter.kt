/*
 * Feed delegate for PollMultipleChoiceCard items, drawn by a PollMultipleChoiceComposite. A
 * composite with a PollMultipleChoiceCompositeModel is made, inflated and set up once for each
 * view holder. Each bind sets the card on that model, reached as
 * PollCompositeModel<PollMultipleChoiceCard>, and renders the composite again.
 */
package com.syrino.android.views.adapters.feed

import android.view.ViewGroup

import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.content.feed.PollCompositeModel
import com.syrino.android.models.component.content.feed.PollMultipleChoiceCompositeModel
import com.syrino.android.models.data.cards.PollMultipleChoiceCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.views.adapters.ComponentViewDelegateAdapter
import com.syrino.android.views.component.composite.feed.PollMultipleChoiceComposite
import com.syrino.android.views.holders.ComponentViewHolder

class PollMultipleChoiceAdapter : ComponentViewDelegateAdapter<PollMultipleChoiceCard, PostCard, PollMultipleChoiceComposite>()
{

    /**
     * Runs only when the list needs a new holder; createView comes before onSetupComponents, and
     * the finished composite is wrapped in a ComponentViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ComponentViewHolder<PollMultipleChoiceComposite>
    {
        val component = PollMultipleChoiceComposite(PollMultipleChoiceCompositeModel()).also {
            it.createView(parent.inflater, parent)
            it.onSetupComponents()
        }
        return component.wrapInVH()
    }

    /**
     * Selects only PollMultipleChoiceCard items.
     */
    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int) = item is PollMultipleChoiceCard

    /**
     * The cast relies on onCreateViewHolder having built this composite's model; the card is
     * stored before renderAndPopulate so the new card is rendered rather than the one last bound.
     */
    override fun onActualBindViewHolder(item: PollMultipleChoiceCard, component: PollMultipleChoiceComposite)
    {
        (component.model as PollCompositeModel<PollMultipleChoiceCard>).also {
            it.cardModel = item
        }
        component.renderAndPopulate()
    }

}
