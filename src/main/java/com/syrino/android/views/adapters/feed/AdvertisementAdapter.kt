/*
 * Renders an AdvertisementCard inside a feed of PostCards as a horizontally scrolling row of
 * advertisement prompts, and reports their impressions as the row scrolls. Each holder owns a
 * RecyclerComponent attached to the inflated recycler layout, plus an AdvertisementCardAdapter
 * built from a FeedCard wrapping a Post with default PostData. On bind, the card's contents go
 * into that adapter. The recycler then gets a fixed height, a horizontal LinearLayoutManager and a
 * new scroll listener, and is rendered last. The listener works out the scroll direction from
 * changes in the first visible position and sends each visible prompt and its view to
 * ImpressionsTracker.
 */
package com.syrino.android.views.adapters.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.FeedCard
import com.syrino.android.models.data.Post
import com.syrino.android.models.data.Prompt
import com.syrino.android.models.data.cards.AdvertisementCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.PostData
import com.syrino.android.presenters.impressions.ImpressionsTracker
import com.syrino.android.views.adapters.AdvertisementCardAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.utils.ViewHelper

class AdvertisementAdapter
    : AbsListItemAdapterDelegate<AdvertisementCard, PostCard, AdvertisementAdapter.AdvertisementViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup): AdvertisementViewHolder {
        val view = parent.inflate(R.layout.component_recycler)
        return AdvertisementViewHolder(view)
    }

    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int): Boolean{
        // Picks this delegate only for AdvertisementCard entries, so other PostCard types fall
        // through to other delegates.
        return item is AdvertisementCard
    }


    override fun onBindViewHolder(model: AdvertisementCard, holder: AdvertisementViewHolder, payloads: MutableList<Any>) {
        val recycler = holder.recyclerComponent

        // The holder's single adapter is set again on every bind, and updateModels then replaces
        // its contents with this card's data.
        recycler.setAdapter(holder.adapter)
        holder.adapter.updateModels(model.card)
        recycler.getModel().run {
            setFixedHeight(ViewHelper.getDimen(R.dimen.pixel_370dp))
        }
        val context = holder.recyclerComponent.getRootView().context

        // A new layout manager and listener are made on every bind. The listener's callbacks cast
        // the recycler's layout manager to LinearLayoutManager, so this must stay a
        // LinearLayoutManager.
        recycler.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        recycler.setScrollListener(AdvertisementScrollListener(holder))
        recycler.applySunkEdges()

        recycler.renderAndPopulate()
    }

    class AdvertisementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerComponent =  RecyclerComponent(RecyclerModel())
        val adapter = AdvertisementCardAdapter(FeedCard(Post(PostData())))

        init {
            recyclerComponent.attachRootView(itemView, LayoutInflater.from(itemView.context) )
        }
    }

    // Records impressions of the visible advertisement prompts while the list is scrolled
    private class AdvertisementScrollListener(private val holder: AdvertisementViewHolder) : RecyclerView.OnScrollListener(){
        /**
         * True when the first visible position has dropped since the last scroll-state change. For
         * example, going from 3 to 1 sets it, and going from 3 to 5 clears it.
         */
        private var isScrollingUp = false
        /**
         * Starts at -1, so the first state change with any position of 0 or more counts as
         * forward. An equal position leaves the direction as it was.
         */
        private var lastFirstVisiblePosition = -1

        /**
         * The direction is updated only on scroll-state changes, not on every scroll step.
         * onScrolled therefore uses the direction found at the last state change.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (firstVisibleItemPosition > lastFirstVisiblePosition) {
                isScrollingUp = false
            } else if (firstVisibleItemPosition < lastFirstVisiblePosition) {
                isScrollingUp = true
            }

            lastFirstVisiblePosition = firstVisibleItemPosition
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int){
            val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
            val lastItem: Int = layoutManager.findLastVisibleItemPosition()
            val screenWidth = Config.screenWidth

            val adapter : AdvertisementCardAdapter = holder.recyclerComponent.adapter as AdvertisementCardAdapter

            // Child views are indexed from the first visible item. With first 4 and last 6,
            // positions 4, 5 and 6 map to getChildAt(0), getChildAt(1) and getChildAt(2).
            for (index  in firstVisibleItem..lastItem) {
                // Skips positions past the adapter's item count, along with any position whose
                // view or prompt is null.
                if (index >= adapter.itemCount) {continue}

                val item: Prompt? = adapter.getItem(index)
                val view: View? = recyclerView.getChildAt(index - firstVisibleItem)

                if(view == null) {continue}
                if(item == null) {continue}

                // Called on every scroll step for every visible prompt, passing the current
                // direction and the configured screen width.
                ImpressionsTracker.getInstance().setImpressionForAdvertisementPrompt(item, view, isScrollingUp, screenWidth)
            }
        }
    }
}
