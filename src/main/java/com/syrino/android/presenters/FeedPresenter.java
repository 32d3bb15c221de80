/*
 * Fetches feed pages from the server and merges them into in-memory feed containers. Each public
 * fetch wraps the caller's action in a handler. For space and member feeds, the handler either
 * replaces a container's contents (first page or no anchor post) or appends to it, and marks the
 * container as having no more feeds when a page comes back empty. Main feed pages are appended
 * through AppModel and can also be cached. refreshFeed runs community, user, feed and notification
 * refreshes through a ParallelExecutor, keeps the fetched items in an AtomicReference, and reloads
 * the main feeds in the completion action given to execute.
 */
package com.syrino.android.presenters;

import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.FeedsContainer;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.query.FeedQueryOptions;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.ParallelExecutor;
import com.syrino.android.presenters.utils.SubscriptionHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FeedPresenter
{
    /**
     * Fetches the main feed around a position anchored by postId. The result is always appended to
     * AppModel's feeds, never reloaded, and it is cached only when shouldCache is true.
     */
    public static void getNetworkFeedByPosition(SubscriptionHandler subscribable, MNAction action, MNConsumer<CommandError> errorConsumer,
                                                int position, String feedType, String postId, boolean shouldCache,
                                                FeedQueryOptions queryOptions)
    {
        MNConsumer<ListData<FeedData>> successConsumer = data -> handleFeedByPosition(action, shouldCache, data);
        NetworkPresenter.getFeed(subscribable, successConsumer, errorConsumer, position, postId, queryOptions);
    }

    private static void handleFeedByPosition(MNAction action, boolean shouldCache, ListData data)
    {
        applyNetworkFeeds(action, shouldCache, data);
    }

    /**
     * Page-based variant. It calls the getFeed overload that takes a page number and a position
     * instead of a post id, and ends in the same applyNetworkFeeds handling.
     */
    public static void getNetworkFeedByPage(SubscriptionHandler subscribable, MNAction action, MNConsumer<CommandError> errorConsumer,
                                            int page_number, int position, boolean shouldCache,
                                            FeedQueryOptions queryOptions)
    {
        MNConsumer<ListData<FeedData>> successConsumer = data -> handleFeedByPage(action, shouldCache, data);
        NetworkPresenter.getFeed(subscribable, successConsumer, errorConsumer, page_number, position, queryOptions);
    }

    private static void handleFeedByPage(MNAction action, boolean shouldCache, ListData data)
    {
        applyNetworkFeeds(action, shouldCache, data);
    }

    public static void getSpaceFeedByPosition(SubscriptionHandler subscribable, long spaceId,
                                              FeedsContainer feedsContainer, MNAction action,
                                              MNConsumer<CommandError> errorConsumer, int position,
                                              String feedType, String postId, Long categoryId,
                                              FeedQueryOptions queryOptions)
    {
        MNConsumer<ListData<FeedData>> successConsumer = data -> handleSpaceFeedByPosition(action, feedsContainer, postId, data);
        NetworkPresenter.getSpaceFeed(subscribable, spaceId, successConsumer, errorConsumer, position, postId,
                                      categoryId, queryOptions);
    }

    /**
     * A null postId means the request had no anchor post, so the container is reloaded. With a
     * postId, the page is appended.
     */
    private static void handleSpaceFeedByPosition(MNAction action, FeedsContainer feedsContainer,
                                                  String postId, ListData data)
    {
        applySpaceFeeds(action, feedsContainer, postId == null, data);
    }

    public static void getSpaceFeedByPage(SubscriptionHandler subscribable, long spaceId,
                                          FeedsContainer feedsContainer, MNAction action,
                                          MNConsumer<CommandError> errorConsumer, int page_number,
                                          int position, Long categoryId,
                                          FeedQueryOptions queryOptions)
    {
        MNConsumer<ListData<FeedData>> successConsumer = data -> handleSpaceFeedByPage(action, feedsContainer, page_number, data);
        NetworkPresenter.getSpaceFeed(subscribable, spaceId, successConsumer, errorConsumer, page_number,
                                      position, categoryId, queryOptions);
    }

    /**
     * Page 1 replaces the container's contents, while any later page, for example page 2, is
     * appended.
     */
    private static void handleSpaceFeedByPage(MNAction action, FeedsContainer feedsContainer,
                                              int page_number, ListData data)
    {
        applySpaceFeeds(action, feedsContainer, page_number == 1, data);
    }

    public static void refreshFeed(SubscriptionHandler subscribable, MNAction successAction,
                                   MNConsumer<CommandError> errorConsumer,
                                   FeedQueryOptions options)
    {
        // The feed task's callback stores its items here, and the completion action reads them
        // with get(). Until the feed task succeeds, get() returns null.
        AtomicReference<List<FeedData>> data = new AtomicReference<>();

        ParallelExecutor parallelExecutor = new ParallelExecutor();
        parallelExecutor.addTask(new ParallelExecutor.ParallelTask("Fetch Network", true,
                                                                   (action, callback) -> refreshCommunity(subscribable, action, callback)));
        parallelExecutor.addTask(new ParallelExecutor.ParallelTask("Fetch User", true,
                                                                   (action, callback) -> refreshUser(action, callback)));
        parallelExecutor.addTask(new ParallelExecutor.ParallelTask("Fetch Feed", true,
                                                                   (action, callback) -> fetchFeedForRefresh(subscribable, data, options, action, callback)));
        // Notifications is the only task created with false as its second argument. The other
        // three pass true.
        parallelExecutor.addTask(new ParallelExecutor.ParallelTask("Fetch Notifications", false,
                                                                   (action, callback) -> fetchNotifications(subscribable, action, callback)));

        // The live event check is not one of the executor's tasks. It is started before execute,
        // with the current community's id.
        FeedManager.checkForLiveEvents(Community.current().getId());

        parallelExecutor.execute(() -> reloadFeedsFromRefresh(data, options, successAction),
                                 errorConsumer);
    }

    private static void refreshCommunity(SubscriptionHandler subscribable, MNAction action,
                                         MNConsumer<CommandError> errorConsumer)
    {
        Community.current().refresh(subscribable, action, errorConsumer);
    }

    private static void refreshUser(MNAction action, MNConsumer<CommandError> errorConsumer)
    {
        User.current().refresh(action, errorConsumer);
    }

    private static void fetchFeedForRefresh(SubscriptionHandler subscribable,
                                            AtomicReference<List<FeedData>> data,
                                            FeedQueryOptions options, MNAction action,
                                            MNConsumer<CommandError> errorConsumer)
    {
        MNConsumer<ListData<FeedData>> successConsumer = listData -> storeFeedItems(data, action, listData);
        // Asks from position 0 with no anchor post. The (String) cast selects the getFeed overload
        // whose fifth parameter is a post id, rather than the one taking an int.
        NetworkPresenter.getFeed(subscribable, successConsumer, errorConsumer, 0, (String) null, options);
    }

    /**
     * Stores the page before signalling the task done, so the value is already set if the
     * completion action runs.
     */
    private static void storeFeedItems(AtomicReference<List<FeedData>> data, MNAction action,
                                       ListData listData)
    {
        data.set(listData.items);
        action.run();
    }

    private static void fetchNotifications(SubscriptionHandler subscribable, MNAction action,
                                           MNConsumer<CommandError> errorConsumer)
    {
        NotificationManager.fetch(subscribable, action, errorConsumer);
    }

    /**
     * A refresh starts paging again from the top, so moreFeeds is set back to true before
     * AppModel's feeds are reloaded with the stored items. The second argument is true when no
     * options were given or when the options are the default ones.
     */
    private static void reloadFeedsFromRefresh(AtomicReference<List<FeedData>> data,
                                               FeedQueryOptions options, MNAction successAction)
    {
        AppModel.getInstance().getFeeds().moreFeeds = true;
        AppModel.getInstance().reloadFeeds(data.get(), options == null || options.isDefault());
        successAction.run();
    }

    public static void getMemberFeed(SubscriptionHandler subscribable, long memberId,
                                     FeedsContainer feedsContainer, MNAction successAction,
                                     MNConsumer<CommandError> errorConsumer, int page,
                                     String feedType, String metaPostId)
    {
        // metaPostId is both the request anchor and the switch in applyMemberFeed: null reloads
        // the container, and non-null appends to it.
        MNConsumer<ListData<FeedData>> successConsumer = listData -> applyMemberFeed(metaPostId, feedsContainer, successAction, listData);
        NetworkPresenter.getMemberFeed(subscribable, memberId, successConsumer, errorConsumer, page,
                                       metaPostId);
    }

    private static void applyMemberFeed(String metaPostId, FeedsContainer feedsVector,
                                        MNAction successAction, ListData listData)
    {
        if (metaPostId == null)
            feedsVector.reloadFeeds(listData.items);
        else
            feedsVector.addFeeds(listData.items);

        // An empty page ends paging for this container. A non-empty page leaves moreFeeds as it
        // was.
        if (listData.items.isEmpty())
            feedsVector.moreFeeds = false;

        successAction.run();
    }

    private static void applyNetworkFeeds(MNAction action, boolean shouldCache,
                                          ListData<FeedData> listData)
    {
        // Caching happens before the items are added to AppModel, and only when the caller asked
        // for it.
        if (shouldCache)
            AppModel.getInstance().getFeeds().cacheFeeds(listData.items);

        AppModel.getInstance().addFeeds(listData.items);

        action.run();
    }

    private static void applySpaceFeeds(MNAction action, FeedsContainer feedsContainer,
                                        boolean shouldRefresh, ListData<FeedData> listData)
    {
        if (shouldRefresh)
        {
            feedsContainer.reloadFeeds(listData.items);
        }
        else
        {
            feedsContainer.addFeeds(listData.items);
        }

        // This handler only ever clears moreFeeds. It never sets it back to true.
        if (listData.items.isEmpty())
            feedsContainer.moreFeeds = false;

        action.run();
    }
}
