/*
 * Fetches per-space data FeedManager still lacks: the top two feed IDs and the top upcoming event.
 * Scheduled by FeedManager's delayed top-feed fetch, it checks each cache on its own, so it
 * requests only what is missing and leaves existing entries alone.
 */
package com.syrino.android.presenters

import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.toDebugString
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

internal class FetchTopFeedIdsTask(private val spaceId: Long) : Runnable
{
    override fun run()
    {
        if (!FeedManager.globalTopFeedIds.containsKey(spaceId))
        {
            // We didn't fetch a top id for this space yet
            NetworkPresenter.getSpaceFeed(MBApplication.getMainActivity() as SubscriptionHandler,
                                          spaceId,
                                          MNConsumer<ListData<FeedData>> {

                                              // Uses FeedManager's extension through with, keeping
                                              // at most two IDs, and writes the map without the
                                              // caching or broadcasts of checkFeedHasNewActivity.
                                              val feedIds = with(FeedManager) { it.items.extractTopFeedIds() }

                                              Timber.d("Fetched and tracked top ids for Space ID %s: %s",
                                                       spaceId,
                                                       feedIds.toDebugString())
                                              FeedManager.globalTopFeedIds.put(spaceId, feedIds)

                                          },
                                          MNConsumer<CommandError> {
                                              // Failure is only logged; the space stays absent, so
                                              // a later run retries.
                                              Timber.d("Failed fetching top ids for Space %s",
                                                       spaceId)
                                          },
                                          2,
                                          null,
                                          null,
                                          null)
        }

        if (!FeedManager.topEvents.containsKey(spaceId))
        {
            // Same for the event
            FeedManager.checkForLiveEvents(spaceId, bypassThrottle = true)
        }
    }

}
