package com.syrino.android.views.callbacks;

/**
 * A screen that shows a feed which can be fetched further and refreshed.
 */
public interface FeedInterface
{
    void fetchFeed();

    void refreshFeed();

    boolean isRefreshing();
}
