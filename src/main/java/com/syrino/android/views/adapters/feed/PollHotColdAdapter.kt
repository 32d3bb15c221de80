/*
 * Feed delegate for PollHotColdCard items, drawn by a PollHotColdComposite. One composite is built
 * per view holder with a PollHotColdCompositeModel, inflated and set up at creation. Each bind
 * sets the card on that model through the generic PollCompositeModel type and renders the
 * composite again.
 */
package com.syrino.android.views.adapters.feed

import android.view.ViewGroup

import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.content.feed.PollCompositeModel
import com.syrino.android.models.component.content.feed.PollHotColdCompositeModel
import com.syrino.android.models.data.cards.PollHotColdCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.views.adapters.ComponentViewDelegateAdapter
import com.syrino.android.views.component.composite.feed.PollHotColdComposite
import com.syrino.android.views.holders.ComponentViewHolder

class PollHotColdAdapter: ComponentViewDelegateAdapter<PollHotColdCard, PostCard, PollHotColdComposite>()
{
    /**
     * Runs once per holder: createView inflates into the parent, then onSetupComponents runs, and
     * the composite is wrapped as the view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ComponentViewHolder<PollHotColdComposite>
    {
        val component = PollHotColdComposite(PollHotColdCompositeModel()).also {
            it.createView(parent.inflater, parent)
            it.onSetupComponents()
        }
        return component.wrapInVH()
    }

    /**
     * Selects only PollHotColdCard items; other PostCard types are left to other delegates.
     */
    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int) = item is PollHotColdCard

    /**
     * The model was created as a PollHotColdCompositeModel in onCreateViewHolder and is reached
     * here as PollCompositeModel<PollHotColdCard>; cardModel is set before renderAndPopulate so
     * the render shows this card.
     */
    override fun onActualBindViewHolder(item: PollHotColdCard, component: PollHotColdComposite)
    {
        (component.model as PollCompositeModel<PollHotColdCard>).also {
            it.cardModel = item
        }
        component.renderAndPopulate()
    }

}
