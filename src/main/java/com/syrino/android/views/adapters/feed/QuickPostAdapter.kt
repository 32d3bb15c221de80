/*
 * Feed delegate that shows QuickPostCard items through a QuickPostComposite. The composite and its
 * QuickPostCompositeModel are created, inflated and set up once per view holder. Each bind
 * replaces the card in that model and renders again.
 */
package com.syrino.android.views.adapters.feed

import android.view.ViewGroup

import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.content.feed.QuickPostCompositeModel
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.cards.QuickPostCard
import com.syrino.android.views.adapters.ComponentViewDelegateAdapter
import com.syrino.android.views.component.composite.feed.QuickPostComposite
import com.syrino.android.views.holders.ComponentViewHolder

class QuickPostAdapter : ComponentViewDelegateAdapter<QuickPostCard, PostCard, QuickPostComposite>()
{
    /**
     * Called once per holder: createView inflates into the parent, onSetupComponents follows, and
     * the composite is wrapped in a ComponentViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ComponentViewHolder<QuickPostComposite>
    {
        val component = QuickPostComposite(QuickPostCompositeModel()).also {
            it.createView(parent.inflater, parent)
            it.onSetupComponents()
        }
        return component.wrapInVH()
    }

    /**
     * Selects only QuickPostCard items.
     */
    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int) = item is QuickPostCard

    /**
     * The cast matches the QuickPostCompositeModel made in onCreateViewHolder; the card is
     * assigned before renderAndPopulate so the new item is drawn.
     */
    override fun onActualBindViewHolder(item: QuickPostCard, component: QuickPostComposite)
    {
        (component.model as QuickPostCompositeModel).also {
            it.cardModel = item
        }
        component.renderAndPopulate()
    }

}
