/*
 * Lays out a RecyclerView as an optional header row, a body of items drawn by an
 * AdapterDelegatesManager, and one trailing row that is either a loading row or an optional
 * footer. getItemCount, getItemViewType and toBodyPosition share one position scheme: with a
 * header, the body index is the adapter position minus one. Binding the loading row asks the
 * provider for the next page, and isLoadingMore blocks repeat requests until a callback clears it.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.orFalse
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.providers.InfiniteLoadingProvider

open class MNAdapter<T, U>(
        private val loadingProvider: InfiniteLoadingProvider<U>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are negative so they cannot clash with the view types the delegate manager gives its
     * delegates, which start at zero.
     */
    private companion object {
        const val TYPE_HEADER = -1
        const val TYPE_LOADING = -2
        const val TYPE_FOOTER = -3
    }

    var header: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var footer: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var itemClickListener: MNConsumer<T>? = null

    var bodyManager: AdapterDelegatesManager<List<T>> = AdapterDelegatesManager()

    val items: MutableList<T> = mutableListOf()
    /**
     * Stays true from the loadMore call until either callback runs. Meanwhile it keeps hasMore
     * true, so the loading row is not dropped during a request.
     */
    var isLoadingMore: Boolean = false
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                TYPE_HEADER -> header!!.onCreateViewHolder(parent, TYPE_HEADER)
                TYPE_FOOTER -> footer!!.onCreateViewHolder(parent, TYPE_FOOTER)
                TYPE_LOADING -> loadingProvider?.viewHolder!!
                else -> bodyManager.onCreateViewHolder(parent, viewType)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_LOADING -> {
                // The loading row can be bound again while a request is running. This guard means
                // only the first bind starts a load, while onRender below runs on every bind.
                if (!isLoadingMore) {
                    isLoadingMore = true
                    loadingProvider?.loadMore(
                            MNConsumer {
                                isLoadingMore = false
                                loadingProvider?.onLoadSuccess(it)
                            },
                            MNConsumer {
                                isLoadingMore = false
                                loadingProvider?.onLoadFailed(it)
                            }
                    )
                }
                loadingProvider?.onRender()
            }
            TYPE_HEADER -> header!!.onBindViewHolder(holder, position)
            TYPE_FOOTER -> footer!!.onBindViewHolder(holder, position)
            else -> {
                // The listener is attached at bind time, so a listener set later reaches only rows
                // bound after that.
                itemClickListener?.let {
                    // The click handler reads the holder's current position at click time and
                    // maps it back to an index in items.
                    holder.itemView.setOnClickListener(
                            ItemClickHandler(it, this, holder, position)
                    )
                }
                bodyManager.onBindViewHolder(items, toBodyPosition(position), holder)
            }
        }
    }

    override fun getItemViewType(position: Int) =
            when {
                position == 0 && hasHeader() -> TYPE_HEADER
                // This branch is the single trailing row, and loading wins over footer, since
                // getItemCount counts just one of them. Example: a header, three items, a footer
                // and nothing more to load give position 0 header, positions 1 to 3 body and
                // position 4 footer.
                position > getLastPosition() -> when {
                    hasMore() -> TYPE_LOADING
                    hasFooter() -> TYPE_FOOTER
                    else -> bodyManager.getItemViewType(items, toBodyPosition(position))
                }
                else -> bodyManager.getItemViewType(items, toBodyPosition(position))
            }

    override fun getItemCount(): Int {
        val floor = when {
            hasHeader() -> 1
            else -> 0
        }

        val ceiling = when {
            hasMore() -> 1
            hasFooter() -> 1
            else -> 0
        }

        return floor + items.size + ceiling
    }

    /**
     * Returns the index in items, not the adapter position, and -1 when the item is absent.
     */
    fun getItemPosition(item: T): Int =
            items.indexOf(item)

    fun getBodyItemCount() : Int =
            items.size

    private fun hasHeader() =
            header.isNotNull()

    private fun hasMore() =
            loadingProvider?.hasMore().orFalse() || isLoadingMore

    private fun hasFooter() =
            footer.isNotNull()

    internal fun toBodyPosition(position: Int) =
            if (hasHeader()) position - 1 else position

    /**
     * Gives the adapter position of the last body item. Example: three items give 3 with a header
     * and 2 without.
     */
    private fun getLastPosition() =
            when {
                hasHeader() -> items.size
                else -> items.size - 1
            }

    private class ItemClickHandler<T, U>(
            private val consumer: MNConsumer<T>,
            private val adapter: MNAdapter<T, U>,
            private val holder: RecyclerView.ViewHolder,
            private val position: Int)
        : View.OnClickListener {

        override fun onClick(view: View?) {
            val current = holder.adapterPosition
            if (current == RecyclerView.NO_POSITION) return
            consumer.accept(
                    adapter.items[adapter.toBodyPosition(current)]
            )
        }
    }
}
