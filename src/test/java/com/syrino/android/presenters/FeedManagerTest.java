package com.syrino.android.presenters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.models.json.data.FeedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new-activity rule of the feed: the two newest items fetched from the server against the two
 * the member last saw.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedManagerTest
{
    private static List<FeedData> feed(String... ids)
    {
        List<FeedData> items = new ArrayList<>();
        for (String id : ids)
        {
            FeedData item = new FeedData();
            item.id = id;
            items.add(item);
        }
        return items;
    }

    private static boolean isNew(List<String> lastSeen, String... fetched)
    {
        FeedManager.reset();
        FeedManager.updateGlobalLastSeenFeedIds(7, lastSeen);
        FeedManager.trackFetchedLatestFeed(7, feed(fetched));
        return FeedManager.hasGlobalNewActivity(7);
    }

    @Test
    public void newActivityComparesTheTwoNewestItemsWithTheLastSeen()
    {
        assertFalse(isNew(Arrays.asList("post_2", "post_1"), "post_2", "post_1", "post_0"));
        assertTrue(isNew(Arrays.asList("post_2", "post_1"), "post_3", "post_2"));
        assertTrue(isNew(Arrays.asList("post_2", "post_1"), "post_2", "post_3"));
        // A first item in an empty space, and an item deleted from the top of the feed
        assertTrue(isNew(Arrays.asList(), "post_1"));
        assertFalse(isNew(Arrays.asList("post_2", "post_1"), "post_1"));
        assertFalse(isNew(Arrays.asList(), new String[0]));

        // Nothing is known of a space before its feed is fetched and seen.
        FeedManager.reset();
        FeedManager.trackFetchedLatestFeed(7, feed("post_1"));
        assertFalse(FeedManager.hasGlobalNewActivity(7));
        assertFalse(FeedManager.hasGlobalNewActivity(8));
    }
}
