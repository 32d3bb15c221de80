/*
 * Feed delegate that shows EventCard items through an EventComposite. The composite and its model
 * are created, inflated and set up once per view holder. Each bind only puts the new card into the
 * existing model and renders again, so the same composite is reused across cards.
 */
package com.syrino.android.views.adapters.feed

import android.view.ViewGroup

import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.content.feed.EventCompositeModel
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.views.adapters.ComponentViewDelegateAdapter
import com.syrino.android.views.component.composite.feed.EventComposite
import com.syrino.android.views.holders.ComponentViewHolder

class EventAdapter : ComponentViewDelegateAdapter<EventCard, PostCard, EventComposite>()
{
    /**
     * Inflation and onSetupComponents run here, once per holder, so a bind does not repeat them;
     * the composite is then wrapped in a ComponentViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ComponentViewHolder<EventComposite>
    {
        val component = EventComposite(EventCompositeModel()).also {
            it.createView(parent.inflater, parent)
            it.onSetupComponents()
        }
        return component.wrapInVH()
    }

    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int) = item is EventCard

    /**
     * The cast matches because onCreateViewHolder builds the composite with an
     * EventCompositeModel; the card is set before renderAndPopulate so the render uses the new
     * item.
     */
    override fun onActualBindViewHolder(item: EventCard, component: EventComposite)
    {
        (component.model as EventCompositeModel).also {
            it.cardModel = item
        }
        component.renderAndPopulate()
    }

}
