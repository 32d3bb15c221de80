package com.syrino.android.views.callbacks;

/**
 * A screen that shows a feed which can be fetched further and refreshed.
 */
public interface FeedInterface
{
    void fetchFeed();

    void refreshFeed();

    boolean isRefreshing();

    /**
     * Lets the feed scroll, or hands its touches to the views around it.
     */
    default void enableScroll(boolean enabled)
    {
    }
}
