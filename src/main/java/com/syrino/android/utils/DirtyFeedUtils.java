/*
 * Reloads a feed only when the shared feed status is marked dirty and the feed qualifies for a
 * reload.
 */
package com.syrino.android.utils;

import com.syrino.android.presenters.FeedStatus;
import com.syrino.android.views.callbacks.FeedInterface;
import com.syrino.android.views.fragments.FilteredFeedFragment;
import com.syrino.android.views.fragments.profile.UserFragment;

public class DirtyFeedUtils
{
    public static void refreshFeedIfNeeded(FeedInterface feed)
    {
        if (shouldRefreshFeed(feed))
        {
            feed.refreshFeed();
        }
    }

    public static boolean shouldRefreshFeed(FeedInterface feed)
    {
        // A clean status or a refresh already running means no reload. Topic-filtered feeds and
        // user profile feeds are also left alone.
        if (!FeedStatus.getInstance().isFeedDirty() || feed.isRefreshing())
        {
            return false;
        }

        if (feed instanceof FilteredFeedFragment)
        {
            return !((FilteredFeedFragment) feed).isFilteringTopic();
        }

        return !(feed instanceof UserFragment);
    }
}
