/*
 * Keeps per-space snapshots of the first two feed item IDs from three sources and compares them to
 * decide whether a header indicator should show new activity. The sources are the latest fetched
 * feed, what this client displayed, and what was marked seen. Fetches (checkFeedHasNewActivity,
 * FetchTopFeedIdsTask) fill globalTopFeedIds, while displaying a feed fills the local and
 * last-seen maps and posts last-seen IDs to the server. The two activity checks return false until
 * both snapshots exist for a space. The object also caches each space's top upcoming event and a
 * set of spaces with unseen events, announcing changes through local broadcasts such as
 * event:data:header_activity.
 */
package com.syrino.android.presenters

import android.os.Bundle
import androidx.collection.LongSparseArray
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.toDebugString
import com.syrino.android.extensions.withSpaceId
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.FeedCache
import com.syrino.android.models.data.FeedsContainer
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.utils.LongArraySet
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.observers.HeaderActivityToggleObserver
import com.syrino.android.presenters.observers.LegacyHeaderActivityToggleObserver
import com.syrino.android.presenters.time.Duration
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.BroadcastUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.headers.FixedTitleHeaderComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.MBFragment
import timber.log.Timber

/**
 * Tracks feed activity and live events per space
 *
 * Use setupFeedActivityListeners in fragments to show the header indicator
 *   when new activity is detected.
 *
 * Hit checkFeedHasNewActivity to single out new posts.
 */
object FeedManager
{
    // Feed fetched by checkFeedHasNewActivity for a space other than the current community, tagged
    // with that space's ID so subspace screens can read it; starts as ID -1 with no items, and
    // only this object can replace it.
    @JvmStatic
    var subspaceFeed = FeedCache(-1, listOf())
        private set
    // Set when a live-event fetch is scheduled and cleared only in that fetch's success or failure
    // callback; while set, calls without bypassThrottle return at once.
    private var throttlingLiveEventFetch = false

    // Per space, up to two feed IDs marked seen, from server data via updateGlobalLastSeenFeedIds,
    // from trackDisplayedLatestFeed and from UpdateLastSeenAction; baseline for
    // hasGlobalNewActivity.
    internal var globalLastSeenFeedIds = LongSparseArray<List<String>>()
    private var displayedFeedIds = LongSparseArray<List<String>>()
    // Per space, the first two IDs of the most recently fetched feed, the newer side of both
    // activity checks; FetchTopFeedIdsTask fetches only when a space has no entry here.
    internal var globalTopFeedIds = LongSparseArray<List<String>>()
    // Per space, the first two IDs this client last displayed; baseline for hasLocalNewActivity.
    private var localFeedIds = LongSparseArray<List<String>>()
    // Per space, the first upcoming event instance from the last live-event fetch; removed when
    // that fetch returns no items.
    internal var topEvents = LongSparseArray<Event>()
    // Spaces flagged as having unseen events, maintained by setHasNewEvents and read by
    // hasNewEvent.
    private var newEventSpaceIds = LongArraySet()

    @JvmStatic
    fun reset() : Unit
    {
        globalLastSeenFeedIds.clear()
        displayedFeedIds.clear()
        globalTopFeedIds.clear()
        localFeedIds.clear()
    }

    @JvmStatic
    fun trackFetchedLatestFeed(spaceId: Long, feedItems: List<FeedData>) : Unit
    {
        // Only the first two IDs are kept, matching the two heads that isFeedActivityNew compares.
        val feedIds = feedItems.extractTopFeedIds()

        Timber.d("Putting global top feed IDs for Space %s: %s",
                 spaceId, feedIds.toDebugString())
        globalTopFeedIds.put(spaceId, feedIds)
    }

    @JvmStatic
    fun trackDisplayedUnfilteredFeed(spaceId: Long, feedsContainer: FeedsContainer) : Unit
    {
        val latestFeedIds = feedsContainer.extractLatestFeedIds()

        localFeedIds.put(spaceId, latestFeedIds)
        displayedFeedIds.put(spaceId, latestFeedIds)
    }

    @JvmStatic
    fun trackDisplayedLatestFeed(spaceId: Long, feedsContainer: FeedsContainer) : Unit
    {
        val latestFeedIds = feedsContainer.extractLatestFeedIds()

        Timber.d("Tracking display latest feed for Space %s: %s",
                 spaceId, latestFeedIds.toDebugString())

        displayedFeedIds.put(spaceId, latestFeedIds)
        globalLastSeenFeedIds.put(spaceId, latestFeedIds)
        localFeedIds.put(spaceId, latestFeedIds)
        globalTopFeedIds.put(spaceId, latestFeedIds)

        // The server call's success action writes the last-seen map again and broadcasts
        // feed_update and header_activity.
        updateSpaceLastSeen(spaceId, latestFeedIds)
    }

    @JvmStatic
    fun setupFeedActivityListeners(spaceId: Long, fragment: MBFragment, titleComponent: TitleComponent) : Unit
    {
        // Show header indicator if necessary
        fragment.addBroadcastObserver(HeaderActivityToggleObserver(titleComponent, spaceId, fragment))

        if (HeaderActivityToggleObserver.shouldUpdateIndicator(spaceId, fragment))
        {
            titleComponent.model
                    .getLeftItem("ID:Primary_Left_Action")
                    ?.setCoachmarkShown(HeaderActivityToggleObserver.hasNewActivity(spaceId, fragment))

            // Needed after changing the coachmark so the header model is redrawn.
            titleComponent.model.markDirty()
        }

        // Fills a missing top-ID snapshot or top event 4 seconds later, so the indicator can be
        // evaluated even if no fetch has run for this space.
        scheduleTopFeedFetch(fragment)
    }

    @Deprecated("Legacy Only")
    @JvmStatic
    fun setupFeedActivityListeners(spaceId: Long, fragment: MBFragment, titleComponent: FixedTitleHeaderComponent) : Unit
    {
        // Show header indicator if necessary
        fragment.addBroadcastObserver(LegacyHeaderActivityToggleObserver(titleComponent, spaceId, fragment))

        if (HeaderActivityToggleObserver.shouldUpdateIndicator(spaceId, fragment))
        {
            val hasNewActivity = HeaderActivityToggleObserver.hasNewActivity(spaceId, fragment)
            titleComponent.model.setShouldShowLeftButtonIndicator(hasNewActivity).markDirty()
        }

        scheduleTopFeedFetch(fragment)
    }

    /**
     * Does a call to the network for the main feed
     *   - triggers event:data:notification on current community
     *   - triggers event:data:feed_update always
     *   - triggers event:data:header_activity
     */
    @JvmStatic
    fun checkFeedHasNewActivity(spaceId: Long) : Unit
    {
        // Evaluated once before the request, so the callback's branch uses the community that was
        // current when the call was made.
        val isCurrentSpace = spaceId == Community.current().id

        NetworkPresenter.getSpaceFeed(MBApplication.getMainActivity() as SubscriptionHandler,
            spaceId,
            MNConsumer<ListData<FeedData>> {
                // Top IDs are stored first for every space, so activity checks triggered by the
                // broadcasts below already see the new head.
                feeds ->

                trackFetchedLatestFeed(spaceId, feeds!!.items)

                // Distributing the feed based on Space
                if (isCurrentSpace)
                {
                    // Root space, distribute normally
                    AppModel.getInstance().feeds.cacheFeeds(feeds!!.items)
                    // Only the current community's feed goes into the shared model cache, followed
                    // by a notification broadcast asking views to update.
                    Bundle()
                            .apply { putBoolean("Key::update_view", true) }
                            .let { BroadcastUtil.sendLocalBroadcast("event:data:notification", it) }
                }
                else
                {
                    // Other Space, keep in place to be read from subspaces
                    subspaceFeed = FeedCache(spaceId, feeds!!.items)
                }

                // Sent after every successful fetch, whichever space it was for, once the maps and
                // caches above are updated.
                Bundle()
                    .withSpaceId(spaceId)
                    .also {
                        BroadcastUtil.sendLocalBroadcast("event:data:feed_update", it)
                        BroadcastUtil.sendLocalBroadcast("event:data:header_activity", it)
                    }
            },
            IgnoreFetchErrorConsumer,
            if (isCurrentSpace) 10 else 2,
            null,
            null,
            null
        )
    }

    /**
     * Use to single out new messages (naive implementation)
     * Checks message IDs to see if the top one is different
     */
    @JvmStatic
    fun hasLocalNewActivity(spaceId: Long) : Boolean
    {
        Timber.d("Checking for LOCAL activity for $spaceId")
        // Compares what this client displayed with the latest fetched head: local [a, b] against
        // top [c, a] gives true; before either snapshot exists it gives false.
        return isFeedActivityNew(localFeedIds[spaceId],
                                 globalTopFeedIds[spaceId])
    }

    /**
     * Use to single out new messages (naive implementation)
     * Checks message IDs to see if the top one is different
     */
    @JvmStatic
    fun hasGlobalNewActivity(spaceId: Long) : Boolean
    {
        Timber.d("Checking for GLOBAL activity for $spaceId")
        // Uses the last-seen IDs as baseline, so it reflects what was marked seen rather than what
        // was only displayed.
        return isFeedActivityNew(globalLastSeenFeedIds[spaceId],
                                 globalTopFeedIds[spaceId])
    }

    @JvmStatic
    fun updateGlobalLastSeenFeedIds(spaceInfo: SpaceInfo) : Unit
    {
        updateGlobalLastSeenFeedIds(spaceInfo.spaceId, spaceInfo.lastSeenFeedIds)
    }

    @JvmStatic
    fun updateGlobalLastSeenFeedIds(circleData: CircleData) : Unit
    {
        updateGlobalLastSeenFeedIds(circleData.id, circleData.lastSeenFeedIds)
    }

    @JvmStatic
    fun updateGlobalLastSeenFeedIds(courseData: CourseData) : Unit
    {
        updateGlobalLastSeenFeedIds(courseData.id, courseData.lastSeenFeedIds)
    }

    @JvmStatic
    fun updateGlobalLastSeenFeedIds(user: User) : Unit
    {
        // The user's last-seen IDs are stored under the current community's ID.
        updateGlobalLastSeenFeedIds(Community.current().id, user.lastSeenFeedIds)
    }

    @JvmStatic
    fun updateGlobalLastSeenFeedIds(spaceId: Long, feedSeenIds: List<String>) : Unit
    {
        Timber.d("Putting global last seen feed IDs for Space %s: %s",
                 spaceId, feedSeenIds.toDebugString())

        // Replaces the entry as given; unlike the fetch and display paths, the list is not cut to
        // two IDs.
        globalLastSeenFeedIds.put(spaceId, feedSeenIds)
    }

    /**
     * Check for live events and store the top one if it exists
     * Calls made while a throttled fetch is pending are skipped
     */
    @JvmStatic
    @JvmOverloads
    fun checkForLiveEvents(spaceId: Long,
                           bypassThrottle: Boolean = false,
                           onSuccess: MNAction = NoOpAction,
                           onFailure: MNConsumer<CommandError> = IgnoreLiveEventErrorConsumer)
    {
        // Skipped calls still run onSuccess, so callers continue as if the check completed, and
        // topEvents keeps any earlier entry.
        if (!Community.current().isFeatureEnabled(103))
        {
            // Feature is off, skip the fetch
            onSuccess.run()
            return;
        }
        else if (throttlingLiveEventFetch && !bypassThrottle)
        {
            // Still throttled, skip the fetch
            onSuccess.run()
            return;
        }

        // Set before the delay so another call during the wait is skipped instead of queuing a
        // second fetch.
        throttlingLiveEventFetch = true

        // Throttled calls wait AppConfig.liveEventCheckThrottle seconds, converted to
        // milliseconds, before fetching; bypassing calls fetch with no delay but still set the
        // flag.
        AppUtil.runAfterDelay(if (bypassThrottle) 0L else Duration.secondsToMilliseconds(AppConfig.liveEventCheckThrottle)) {
            NetworkPresenter.getSpaceTopUpcomingEvent(MBApplication.getMainActivity() as SubscriptionHandler,
                spaceId,
                MNConsumer<ListData<EventInstanceData>> {

                    // Cleared on both outcomes so the next non-bypass call may fetch again.
                    throttlingLiveEventFetch = false

                    if (it.items.isNotEmpty())
                    {
                        // Only the first returned instance is kept, converted to EventData and
                        // wrapped as an Event.
                        topEvents.put(spaceId, Event(EventData.createFromInstance(it.items.first())))
                    }
                    else
                    {
                        // An empty result drops any earlier event so hasLiveEvent turns false.
                        topEvents.delete(spaceId)
                    }

                    onSuccess.run()
                },
                MNConsumer<CommandError> {
                    throttlingLiveEventFetch = false
                    onFailure.accept(it)
                })
        }
    }

    /**
     * Use this to know if there's a live event
     */
    @JvmStatic
    fun hasLiveEvent(spaceId: Long) : Boolean
    {
        // False when no event is stored for the space or the stored one is not live.
        return topEvents[spaceId]?.isLive() ?: false
    }

    /**
     * Use this to set if the space has new events to see
     * Refreshes the drawer and the header of the affected spaces
     */
    @JvmStatic
    fun setHasNewEvents(spaceId: Long, hasNewEvents: Boolean) : Unit
    {
        // Flagging is idempotent: an already flagged space returns without broadcasting. Flagging
        // another space also flags the current community, and each newly flagged ID gets
        // drawer_needs_refresh and header_activity.
        if (hasNewEvents)
        {
            // Set it new if not already new
            if (newEventSpaceIds.contains(spaceId)) return

            if (spaceId != Community.current().id)
            {
                // Not the current community, mark the community too and refresh the drawer
                newEventSpaceIds.add(Community.current().id)
                Bundle()
                    .withSpaceId(Community.current().id)
                    .also { BroadcastUtil.sendLocalBroadcast("event:data:drawer_needs_refresh", it) }
                Bundle()
                    .withSpaceId(Community.current().id)
                    .also { BroadcastUtil.sendLocalBroadcast("event:data:header_activity", it) }
            }

            newEventSpaceIds.add(spaceId)
            Bundle()
                .withSpaceId(spaceId)
                .also { BroadcastUtil.sendLocalBroadcast("event:data:drawer_needs_refresh", it) }
            Bundle()
                .withSpaceId(spaceId)
                .also { BroadcastUtil.sendLocalBroadcast("event:data:header_activity", it) }
        }
        else
        {
            if (!newEventSpaceIds.contains(spaceId)) return

            // Clearing the current community clears every flagged space, subspaces included;
            // clearing any other space removes only that one, and the current community stays
            // flagged.
            if (spaceId == Community.current().id)
            {
                // This space was seen, clear other new spaces
                newEventSpaceIds.clear()
            }
            else
            {
                newEventSpaceIds.remove(spaceId)
            }

            // The local flag is already cleared here; broadcasts are sent only after
            // markEventsSeen succeeds, and a failure is ignored, leaving the flag cleared anyway.
            NetworkPresenter.markEventsSeen(MBApplication.getMainActivity() as SubscriptionHandler,
                                            spaceId,
                                            MNAction {
                                                Bundle()
                                                    .withSpaceId(spaceId)
                                                    .also { BroadcastUtil.sendLocalBroadcast("event:data:drawer_needs_refresh", it) }
                                                Bundle()
                                                    .withSpaceId(spaceId)
                                                    .also { BroadcastUtil.sendLocalBroadcast("event:data:header_activity", it) }
                                            },
                                            IgnoreMarkSeenErrorConsumer)
        }
    }

    /**
     * Use this to check if there is a new event in this space
     */
    @JvmStatic
    fun hasNewEvent(spaceId: Long) : Boolean
    {
        return newEventSpaceIds.contains(spaceId)
    }

    /**
     * Naive implementation for Feed activity reading
     *
     * New Activity if :
     *   - Global message count above local message count
     *   - Same count but IDs different from before
     *
     * IDs compared :
     *   - head[0]
     *   - head[1]
     */
    private fun isFeedActivityNew(oldFeedIds: List<String>?, globalFeedIds: List<String>?) : Boolean
    {
        // A missing snapshot on either side means no activity. A longer global list means new,
        // e.g. old [a] against global [a, b]; a longer old list means not new. Equal sizes compare
        // index 0 and, if present, index 1: [a, b] against [a, c] is new, [a, b] against [a, b] is
        // not.
        if (oldFeedIds == null)
        {
            Timber.d("New Activity: Old ids are null!")
            return false
        }
        else if (globalFeedIds == null)
        {
            Timber.d("New Activity: New ids are null!")
            return false
        }
        else if (globalFeedIds.isEmpty() && oldFeedIds.isEmpty())
        {
            Timber.d("New Activity: Both feeds are empty")
            return false
        }
        else if (globalFeedIds.size > oldFeedIds.size)
        {
            Timber.d("New Activity: Global size is bigger than local feed : %s > %s",
                     globalFeedIds.size,
                     oldFeedIds.size)
            return true
        }
        else if (oldFeedIds.size > globalFeedIds.size)
        {
            Timber.d("New Activity: Local feed is bigger than global feed : %s > %s",
                     oldFeedIds.size,
                     globalFeedIds.size)
            return false
        }

        // Reached only with equal, non-empty sizes, so both index reads are in range.
        val sameFirstId = oldFeedIds[0] == globalFeedIds[0]
        var sameSecondId = true

        if (oldFeedIds.size > 1) sameSecondId = oldFeedIds[1] == globalFeedIds[1]

        return !sameFirstId || !sameSecondId
    }

    internal fun List<FeedData>.extractTopFeedIds() : List<String>
    {
        // IDs [x, y, z] give [x, y]; a list with fewer than two items gives all of them.
        return map { it.id }.take(2)
    }

    private fun FeedsContainer.extractLatestFeedIds() : List<String>
    {
        // Reads at most the first two feeds by index; an empty container yields an empty list.
        return (0 until size().coerceAtMost(2)).map { getFeed(it).feedId }
    }

    private fun updateSpaceLastSeen(spaceId: Long, lastSeenFeeds: List<String>) : Unit
    {
        // min(size, 2) keeps UpdateLastSeenAction's subList in range.
        val howManyToTake = lastSeenFeeds.size.coerceAtMost(2)

        NetworkPresenter.updateSpaceLastSeen(MBApplication.getMainActivity() as SubscriptionHandler,
                                             spaceId,
                                             lastSeenFeeds,
                                             UpdateLastSeenAction(spaceId, lastSeenFeeds, howManyToTake),
                                             IgnoreSeenErrorConsumer)
    }

    private fun scheduleTopFeedFetch(fragment: MBFragment) : Unit
    {
        val spaceInfo = fragment.getSpaceInfoFromModel()
        val spaceId = spaceInfo.spaceId

        // Only spaces for which isAnyOfTypes(1, 2) holds get the delayed fetch.
        if (spaceInfo.isAnyOfTypes(1, 2))
        {
            // Runs through the fragment after 4000 ms; the task itself skips any data already
            // present.
            fragment.runWithDelay(FetchTopFeedIdsTask(spaceId), 4000L)
        }
    }

}
