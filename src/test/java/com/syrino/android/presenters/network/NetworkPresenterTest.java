package com.syrino.android.presenters.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrino.android.TestKit;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.ListData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * NetworkPresenter against the in-process stub server: the start fetches the app token and the
 * configuration through it, then a member signs in and reads the feed of the seed network.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkPresenterTest
{
    @Rule public final TestKit kit = new TestKit();

    @Test
    public void signsInAndReadsTheFeedOfTheSeedNetwork() throws Exception
    {
        kit.startSignedIn(TestKit.ADA);
        assertEquals("Riverside Makers", Community.current().getName());

        AtomicReference<ListData<FeedData>> feed = new AtomicReference<>();
        NetworkPresenter.getFeed(kit.activity(), feed::set, error -> { throw new AssertionError(error.getMessage()); }, 0, "", null);
        TestKit.settleUntil(() -> feed.get() != null, 20000);
        String titles = feed.get().items.stream().map(item -> item.post.title).collect(Collectors.joining("\n"));
        assertTrue(titles, titles.contains("Sharpen before you start"));
    }
}
