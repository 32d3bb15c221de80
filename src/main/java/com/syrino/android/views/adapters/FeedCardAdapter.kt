/*
 * Builds the feed list on MNAdapter's header, body, loading-row and footer layout, with PostCard
 * items in the body and paging through a provider of FeedData lists. It only registers body
 * delegates. For each card, MNAdapter's delegate manager picks the first registered delegate that
 * accepts it, so registration order settles ties.
 */
package com.syrino.android.views.adapters

import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.feed.AdvertisementAdapter
import com.syrino.android.views.adapters.feed.ArticleAdapter
import com.syrino.android.views.adapters.feed.DiscoveryAdapter
import com.syrino.android.views.adapters.feed.EventAdapter
import com.syrino.android.views.adapters.feed.PollHotColdAdapter
import com.syrino.android.views.adapters.feed.PollMultipleChoiceAdapter
import com.syrino.android.views.adapters.feed.PollPercentageAdapter
import com.syrino.android.views.adapters.feed.QuickPostAdapter
import com.syrino.android.views.adapters.feed.UnimplementedAdapter

class FeedCardAdapter(
    provider: InfiniteLoadingProvider<ListData<FeedData>>? = null
) : MNAdapter<PostCard, ListData<FeedData>>(provider) {

    init {
        bodyManager.addDelegate(QuickPostAdapter())
        bodyManager.addDelegate(ArticleAdapter())
        bodyManager.addDelegate(AdvertisementAdapter())
        bodyManager.addDelegate(DiscoveryAdapter())
        bodyManager.addDelegate(PollHotColdAdapter())
        bodyManager.addDelegate(PollMultipleChoiceAdapter())
        bodyManager.addDelegate(PollPercentageAdapter())
        bodyManager.addDelegate(EventAdapter())

        // Cards that no registered delegate accepts are drawn by this fallback, so the manager
        // does not throw for them.
        bodyManager.fallbackDelegate = UnimplementedAdapter()
    }

}
