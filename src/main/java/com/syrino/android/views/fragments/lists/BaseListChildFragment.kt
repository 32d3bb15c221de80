/*
 * Provides an abstract paged list screen. A subclass supplies fetch, the pagination state and how
 * list items are created and filled, while this class connects a swipe-refresh recycler to an
 * MNAdapter. refreshList resets pagination, fetches, clears the adapter items and appends the
 * result through onLoadSuccess. Later pages come through loadMore, gated by hasMore. The adapter's
 * items list is the shared state read by firstItem, lastItem, removeItem and notifyItemChanged.
 */
package com.syrino.android.views.fragments.lists

import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.inflater
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.MNAdapter
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.RecyclerWithSwipeRefreshComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.holders.ComponentViewHolder
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.widgets.SpaceDecoration
import timber.log.Timber

/**
 * Base UI for a full-screen list
 *
 *
 * List of [T] using MNAdapter with pagination support
 */
abstract class BaseListChildFragment<T> : FullComponentFragment(), InfiniteLoadingProvider<List<T>>
{
  /**
   * Serves both the first page after resetPagination and every later page. The subclass must call
   * onSuccess or onError, because refreshList clears the refreshing state only inside those
   * callbacks.
   */
  protected abstract fun fetch(
    onSuccess: MNConsumer<List<T>>,
    onError: MNConsumer<CommandError>
  )

  protected abstract fun resetPagination()
  protected abstract fun canFetchMore(): Boolean
  /**
   * refreshList checks this only when it is not forced.
   */
  protected abstract fun needsRefresh(): Boolean
  protected abstract fun createListItem(): BaseComponent<*, *>
  protected abstract fun populateListItem(component: BaseComponent<*, *>, data: T)
  /**
   * Appends rather than replaces, which is why refreshList clears the items before calling it.
   */
  override fun onLoadSuccess(result: List<T>)
  {
    adapter.let {
      it.items.addAll(result)
      it.notifyDataSetChanged()
    }
  }

  /**
   * Copied into the recycler model's emptyStateText once, during onSetupComponents.
   */
  protected open val emptyText: String = ""

  /**
   * Override for item spacing
   */
  protected open val itemSpacingDp: Int = R.dimen.pixel_1dp.getDp()

  private val recycler = RecyclerWithSwipeRefreshComponent(RecyclerModel())

  override fun loadMore(
    onSuccess: MNConsumer<List<T>>,
    onFailure: MNConsumer<CommandError>
  )
  {
    fetch(onSuccess, onFailure)
  }
  /**
   * Blocks paging while a refresh runs, so a new page cannot be appended to items the refresh is
   * about to clear.
   */
  override fun hasMore(): Boolean = canFetchMore() && !recycler.isRefreshing()

  override fun onLoadFailed(failure: CommandError)
  {
    DialogUtil.showError(failure)
  }

  override fun getViewHolder(): RecyclerView.ViewHolder
  {
    // Uses the recycler's root view context, so the recycler view must already exist.
    return LoadingViewHolder(recycler.rootView.context)
  }

  private val adapter: ListItemAdapter<T> by lazy {
    ListItemAdapter<T>(this)
  }

  override fun onSetupComponents()
  {
    recycler.setAdapter(adapter)
    recycler.setLayoutManager(LinearLayoutManager(context))
    recycler.addItemDecoration(SpaceDecoration(itemSpacingDp, true))
    // A pull to refresh forces the fetch and bypasses needsRefresh.
    recycler.setOnRefreshListener {
      Timber.d("Refreshing List (Pull To Refresh)")
      refreshList(force = true)
    }
    recycler.model.apply {
      setMatchParentHeight(true)
      emptyStateText = emptyText
    }

    addBodyComponent(recycler)
  }

  /**
   * Only logs. This child is meant to appear inside its list container, not on its own.
   */
  override fun show()
  {
    Timber.w("Attempted to show child fragment outside of list container UI!")
  }

  override fun onUpdateFragmentView(intent: Intent?)
  {
    super.onUpdateFragmentView(intent)
    adapter.notifyDataSetChanged()
  }

  /**
   * canScrollVertically(-1) checks upward scrolling and 1 checks downward scrolling.
   */
  override fun canScrollUp(): Boolean = recycler.getRecycler().canScrollVertically(-1)
  override fun canScrollDown(): Boolean = recycler.getRecycler().canScrollVertically(1)

  @JvmOverloads
  fun refreshList(force: Boolean = false)
  {
    // For example, with needsRefresh() false and force false, the spinner stops and nothing is
    // fetched; with force true, the list always refetches.
    if (!needsRefresh() && !force)
    {
      recycler.setIsRefreshing(false)
      return
    }

    resetPagination()

    // A swipe gesture may already have started the spinner, so it is set only when it is not
    // already running.
    if (!recycler.isRefreshing()) recycler.setIsRefreshing(true)
    fetch({
      recycler.setIsRefreshing(false)
      // Cleared only on success, so a failed refresh keeps the old items on screen.
      adapter.items.clear()
      onLoadSuccess(it)
    }, {
      recycler.setIsRefreshing(false)
      onLoadFailed(it)
    })
  }

  fun refreshListAdapter()
  {
    adapter.notifyDataSetChanged()
  }

  protected val itemsCount: Int
    get() = adapter.itemCount

  protected val bodyItemsCount: Int
    get() = adapter.getBodyItemCount()

  protected val firstItem: T?
    get() {
      // Returns null while a refresh is running, because the items may be about to be replaced.
      return if (recycler.isRefreshing() || adapter.items.isEmpty()) null else adapter.items.first()
    }

  protected val lastItem: T?
    get() {
      return if (recycler.isRefreshing() || adapter.items.isEmpty()) null else adapter.items.last()
    }

  protected fun notifyItemChanged(item: T)
  {
    adapter.let {
      val itemPosition = it.getItemPosition(item)
      it.notifyItemChanged(itemPosition)
    }
  }

  protected fun removeItem(item: T)
  {
    adapter.let {
      // The position must be read before the removal, because the item can no longer be found once
      // it is gone.
      val itemPosition = it.getItemPosition(item)

      it.items.remove(item)
      it.notifyItemRemoved(itemPosition)
    }
  }

  private class ListItemAdapter<T>(fragment: BaseListChildFragment<T>)
    : MNAdapter<T, List<T>>(fragment)
  {
    init
    {
      bodyManager.addDelegate(ItemDelegate<T>(fragment))
    }

    private class ItemDelegate<T>(private val fragment: BaseListChildFragment<T>)
      : AbsListItemAdapterDelegate<T, T, ComponentViewHolder<BaseComponent<*, *>>>()
    {
      /**
       * Returns true for every item, so all body rows share one view type and one component kind.
       */
      override fun isForViewType(item: T & Any, items: List<T>, position: Int): Boolean = true

      override fun onCreateViewHolder(parent: ViewGroup): ComponentViewHolder<BaseComponent<*, *>>
      {
        val component = fragment.createListItem()
        component.createView(parent.inflater, parent)
        @Suppress("UNCHECKED_CAST")
        return component.wrapInVH() as ComponentViewHolder<BaseComponent<*, *>>
      }

      override fun onBindViewHolder(
        dataModel: T & Any,
        holder: ComponentViewHolder<BaseComponent<*, *>>,
        payload: MutableList<Any>
      )
      {
        holder.component.let {
          // Each bind refills the recycled component from the subclass and then calls markDirty on
          // its model.
          fragment.populateListItem(it, dataModel)
          it.model.markDirty()
        }
      }
    }
  }

  override fun onRender()
  {
  }
}
