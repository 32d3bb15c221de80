/*
 * Feed delegate for PollPercentageCard items, drawn by a PollPercentageComposite. Each view holder
 * gets one composite with a PollPercentageCompositeModel, inflated and set up when the holder is
 * created. On each bind the card is set on that model through
 * PollCompositeModel<PollPercentageCard>, and the composite renders again.
 */
package com.syrino.android.views.adapters.feed

import android.view.ViewGroup

import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.content.feed.PollCompositeModel
import com.syrino.android.models.component.content.feed.PollPercentageCompositeModel
import com.syrino.android.models.data.cards.PollPercentageCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.views.adapters.ComponentViewDelegateAdapter
import com.syrino.android.views.component.composite.feed.PollPercentageComposite
import com.syrino.android.views.holders.ComponentViewHolder

class PollPercentageAdapter: ComponentViewDelegateAdapter<PollPercentageCard, PostCard, PollPercentageComposite>()
{
    /**
     * Inflation and setup happen here once per holder, with createView before onSetupComponents;
     * binds only change data.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ComponentViewHolder<PollPercentageComposite>
    {
        val component = PollPercentageComposite(PollPercentageCompositeModel()).also {
            it.createView(parent.inflater, parent)
            it.onSetupComponents()
        }
        return component.wrapInVH()
    }

    /**
     * Selects only PollPercentageCard items.
     */
    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int) = item is PollPercentageCard

    /**
     * Works because the model was built as a PollPercentageCompositeModel at holder creation;
     * cardModel must be set before renderAndPopulate for the render to show this card.
     */
    override fun onActualBindViewHolder(item: PollPercentageCard, component: PollPercentageComposite)
    {
        (component.model as PollCompositeModel<PollPercentageCard>).also {
            it.cardModel = item
        }
        component.renderAndPopulate()
    }

}
