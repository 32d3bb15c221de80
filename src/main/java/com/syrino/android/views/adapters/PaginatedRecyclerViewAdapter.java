/*
 * Base adapter for lists that load page by page. While more pages may exist, the count includes
 * one extra trailing row. Binding that row hides the content, shows or hides the spinner, and
 * calls fetch unless one is already running. fetch advances the page and calls the subclass's
 * fetchMoreItems, which must report back through onFetchSuccess or onFetchFail to clear the
 * loading flag. A short page, a null list or a failure ends paging. reset and refresh return to
 * page 0.
 */
package com.syrino.android.views.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginatedRecyclerViewAdapter<T, VH extends PaginatedRecyclerViewAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * While true, getItemCount adds the trailing loading row.
     */
    private boolean hasMorePages = true;
    /**
     * Stops repeated binds of the loading row from starting overlapping fetches.
     */
    private boolean mIsLoading = false;
    private boolean spinnerVisible = true;
    /**
     * Incremented before each request, so the first fetch after a reset asks for page 1.
     */
    private int page = 0;

    protected List<T> mItems = new ArrayList<>();

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // With no items yet, the count is 1 and position 0 is the loading row, so the first bind
        // starts the first fetch.
        if (hasMorePages && (position == getItemCount() - 1)) {
            ViewHelper.removeViews(holder.getContentView());
            if (spinnerVisible) {
                ViewHelper.showViews(holder.getLoadingView());
            } else {
                ViewHelper.removeViews(holder.getLoadingView());
            }
            if (!mIsLoading) { fetch(); }
        } else {
            ViewHelper.removeViews(holder.getLoadingView());
            ViewHelper.showViews(holder.getContentView());
            onBindPaginatedViewHolder(holder, position);
        }
    }

    public abstract void onBindPaginatedViewHolder(VH holder, int position);

    @Override
    public int getItemCount() {
        // With 10 items and more pages expected, this returns 11.
        return hasMorePages ? mItems.size() + 1 : mItems.size();
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Reset to 0 items and start at index 0
     */
    public void reset() {
        this.hasMorePages = true;
        // Clearing the loading flag lets the next bind of the loading row fetch again, even if an
        // earlier request has not answered.
        this.mIsLoading = false;
        this.mItems.clear();

        this.resetPage();
    }

    /**
     * Clears all items and notifies the adapter so fetching restarts from the first page
     */
    public void refresh() {
        reset();
        notifyDataSetChanged();
    }

    public void showSpinner(boolean visible) {
        spinnerVisible = visible;
    }
    
    public List<T> getItems() {
        return mItems;
    }

    /**
     * Swaps in the given list without notifying the adapter.
     */
    public void setItems(List<T> items) {
        mItems = items;
    }

    /**
     * Removes the first item equal to the argument and notifies only its position. Nothing happens
     * if no item matches.
     */
    public void removeItem(T item) {
        int ind = mItems.indexOf(item);
        if (ind != -1) {
            mItems.remove(ind);
            notifyItemRemoved(ind);
        }
    }

    /**
     * Drops the loading row from the count without notifying the adapter.
     */
    public void markNoMore() {
        hasMorePages = false;
    }

    protected void fetch() {
        page++;
        mIsLoading = true;
        fetchMoreItems();
    }

    protected abstract void fetchMoreItems();

    protected void onFetchSuccess(List<T> items) {
        onFetchSuccess(items, true);
    }

    protected void onFetchSuccess(List<T> items, boolean safeToNotifyAdapter) {
        mIsLoading = false;

        if (items != null) {
            // A full page keeps paging going. With 10 per page, 10 results continue and 7 or 0
            // results stop.
            hasMorePages = items.size() >= getNumberPerPageForFetch();
            mItems.addAll(items);

            // Passing false lets the caller append items and notify the adapter itself.
            if (safeToNotifyAdapter) {
                notifyDataSetChanged();
            }
        } else {
            hasMorePages = false;
        }
    }

    /**
     * A failure ends paging with no retry, and the notify removes the loading row.
     */
    protected void onFetchFail(CommandError error) {
        mIsLoading = false;
        hasMorePages = false;
        notifyDataSetChanged();
    }

    /**
     * Sets the current page, such that the first fetch uses page + 1
     */
    protected void setInitialPage(int page) {
        this.page = page;
    }

    protected int getPage() {
        return page;
    }

    private void resetPage() {
        this.page = 0;
    }

    /**
     * MUST DECLARE FOR PAGING TO WORK
     */
    protected abstract int getNumberPerPageForFetch();

    /**
     * Provides the two views that onBindViewHolder switches between for a row.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View view)
        {
            super(view);
        }

        public abstract View getContentView();
        public abstract View getLoadingView();
    }
}
