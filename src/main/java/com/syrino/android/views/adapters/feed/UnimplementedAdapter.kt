/*
 * Feed delegate that shows a text row with the id of a card it cannot draw. It accepts any
 * PostCard. The adapter-delegates library gives an item to the first registered delegate that
 * accepts it, so this one only receives cards that no earlier delegate takes.
 */
package com.syrino.android.views.adapters.feed

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.views.ui.CustomTextView

class UnimplementedAdapter : AbsListItemAdapterDelegate<PostCard, PostCard, UnimplementedAdapter.UnimplementedViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup): UnimplementedViewHolder
    {
        val view = parent.inflate(R.layout.adapter_unimplemented)
        return UnimplementedViewHolder(view)
    }

    /**
     * Returns true for every item, including types that have their own delegate, such as
     * DiscoveryCard.
     */
    override fun isForViewType(item: PostCard, items: MutableList<PostCard>, position: Int) = true

    override fun onBindViewHolder(item: PostCard, holder: UnimplementedViewHolder, payloads: MutableList<Any>)
    {
        // The message names the card's feedData id, which identifies which item could not be
        // rendered.
        holder.unimplementedTextView.text = "Can't render Item type: ${item.card.feedData.id}"
    }

    class UnimplementedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * Looked up once when the holder is created, so each bind only sets the text.
         */
        val unimplementedTextView: CustomTextView = itemView.findViewById(R.id.unimplemented_text_view)
    }
}
