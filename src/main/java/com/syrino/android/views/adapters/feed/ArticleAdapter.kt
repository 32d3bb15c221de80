/*
 * Binds ArticleCard items in a feed of PostCards to ArticleComposite views. A holder is made by
 * creating the composite, building its view inside the parent, setting up its child components and
 * then wrapping it in a view holder. Binding stores the card on the composite's model and renders
 * it. This delegate claims only ArticleCard items.
 */
package com.syrino.android.views.adapters.feed

import android.view.ViewGroup

import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.views.adapters.ComponentViewDelegateAdapter
import com.syrino.android.views.component.composite.feed.ArticleComposite
import com.syrino.android.views.holders.ComponentViewHolder

class ArticleAdapter
    : ComponentViewDelegateAdapter<ArticleCard, PostCard, ArticleComposite>()
{
    override fun onCreateViewHolder(parent : ViewGroup)
        : ComponentViewHolder<ArticleComposite>
    {
        val component = ArticleComposite(ArticleCompositeModel())
        component.createView(parent.inflater, parent)
        component.onSetupComponents()
        return component.wrapInVH()
    }

    override fun onActualBindViewHolder(item : ArticleCard, component: ArticleComposite)
    {
        (component.model as ArticleCompositeModel).cardModel = item

        // The card is stored on the model before rendering, so the render sees this item rather
        // than one from an earlier bind.
        component.renderAndPopulate()
    }

    override fun isForViewType(item : PostCard, items : MutableList<PostCard>, position : Int)
        : Boolean = item is ArticleCard
}
