package com.syrino.android.providers;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;

/**
 * Supplies the pages of a list that loads more as it is scrolled (MNAdapter). When the loading
 * row at the end of the list is bound, the adapter calls loadMore once, and hands its outcome on
 * to onLoadSuccess or onLoadFailed.
 *
 * @param <T> the type of one loaded page
 */
public interface InfiniteLoadingProvider<T>
{
    /**
     * Whether another page can be loaded; while true the list ends with the loading row.
     */
    boolean hasMore();

    /**
     * Starts loading the next page and reports to exactly one of the two consumers.
     */
    void loadMore(MNConsumer<T> onSuccess, MNConsumer<CommandError> onFailure);

    void onLoadSuccess(T result);

    void onLoadFailed(CommandError failure);

    /**
     * Called each time the loading row is bound.
     */
    void onRender();

    /**
     * The view holder that shows the loading row.
     */
    RecyclerView.ViewHolder getViewHolder();
}
