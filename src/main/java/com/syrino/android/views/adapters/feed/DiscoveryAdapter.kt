/*
 * Binds a discovery card in the feed as a title row with an optional see-more control above a
 * horizontal list of the card's items. Each view holder creates its own RecyclerComponent and
 * DiscoveryCardAdapter once, and they are reused for every card later bound to that holder. On
 * each bind the adapter is attached to the component, given the current fragment and the card's
 * models, and a new horizontal layout manager is set before the list is rendered. The scroll and
 * click listeners depend on whether the prompt has more: they are added when it does, and scroll
 * listeners are cleared when it does not.
 */
package com.syrino.android.views.adapters.feed

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.extensions.safePost
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.data.Post
import com.syrino.android.models.data.cards.DiscoveryCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.MBRecyclerView
import com.syrino.android.views.utils.DiscoveryViewHelper
import com.syrino.android.views.utils.ViewHelper

class DiscoveryAdapter : AbsListItemAdapterDelegate<DiscoveryCard, PostCard, DiscoveryAdapter.DiscoveryViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup): DiscoveryViewHolder
    {
        val view = parent.inflate(R.layout.adapter_discovery)
        return DiscoveryViewHolder(view)
    }

    /**
     * Selects this delegate only for DiscoveryCard items, so the bind below receives the item
     * already typed as DiscoveryCard.
     */
    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int) = item is DiscoveryCard

    override fun onBindViewHolder(model: DiscoveryCard, holder: DiscoveryViewHolder, payloads: MutableList<Any>)
    {
        // Title text and colour are set on every bind, because a recycled holder still shows the
        // values of the card it last displayed.
        val prompt = model.card.prompt
        holder.cardsLabelTextView.text = prompt.title
        holder.cardsLabelTextView.setTextColor(prompt.titleColor)


        // Set clickable binds
        ViewHelper.toggleViews(prompt.hasMore(), holder.cardsSeeMoreTextView)

        // The see-more label text is a fixed string resource; the scroll listener links the text
        // row, the recycler and the label, and the click listener on the row gets the prompt.
        if (prompt.hasMore())
        {
            holder.cardsSeeMoreTextView.text = StringUtil.getString(R.string.see_more_arrow)

            DiscoveryViewHelper.addOnScrollListener(
                holder.cardsTextLayout,
                holder.recyclerComponent.getRecycler(),
                holder.cardsSeeMoreTextView
            )
            DiscoveryViewHelper.addSeeMoreOnClickListener(holder.cardsTextLayout, prompt)
        }
        else
        {
            // Holders are recycled, so a scroll listener left from an earlier card that had more
            // would otherwise stay on this recycler.
            holder.recyclerComponent.getRecycler().clearOnScrollListeners()
        }

        // Re-apply the sunk edges after a delay.
        holder.itemView.safePost({
            // The bottom edge is sunk only when no see-more row is shown: hasMore() true gives
            // sinkBottom = false. safePost runs this on the item view 500 ms after the bind.
            holder.recyclerComponent.applySunkEdges(sinkBottom = !prompt.hasMore())
        }, 500L)

        // The adapter is attached before it gets the current fragment and the card's models, and
        // renderAndPopulate runs last, after the layout manager is set.
        holder.recyclerComponent.setAdapter(holder.adapter)
        holder.adapter.updateFragment(FragmentNavigator.getCurrentFragment())
        holder.adapter.updateModels(model.card)

        // A new LinearLayoutManager is built on every bind, horizontal and not reversed, from the
        // context of the component's root view.
        holder.recyclerComponent.setLayoutManager(LinearLayoutManager(holder.recyclerComponent.rootView.context, LinearLayoutManager.HORIZONTAL, false))
        holder.recyclerComponent.renderAndPopulate()
    }

    class DiscoveryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val cardsTextLayout: FrameLayout = itemView.findViewById(R.id.cards_text_layout)
        val cardsLabelTextView: CustomTextView = itemView.findViewById(R.id.cards_text_view)
        val cardsSeeMoreTextView: CustomTextView = itemView.findViewById(R.id.cards_see_more_text_view)

        /**
         * Created once per holder; the adapter starts with a FeedCard wrapping a fresh PostData
         * until updateModels gives it the bound card.
         */
        val recyclerComponent = RecyclerComponent(RecyclerModel())
        val adapter: DiscoveryCardAdapter = DiscoveryCardAdapter(FeedCard(Post(PostData())))

        init
        {
            // Makes the layout's recycler view the component's root, so getRecycler and rootView
            // in onBindViewHolder refer to this view.
            recyclerComponent.attachRootView(itemView.findViewById<MBRecyclerView>(R.id.cards_recycler_view))
        }
    }
}
