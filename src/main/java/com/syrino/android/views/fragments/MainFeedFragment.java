/*
 * Shows the current community's main feed: a title bar, a header with create buttons and a brand
 * banner, and a paged list of posts. Filter options are kept per space in FeedQueryCache and
 * decide whether pages are fetched by position or by page number, which filter indicator count is
 * shown and whether analytics tracking runs. Fetch, refresh and cached-reload paths all end in
 * onGetFeedSuccess or onGetFeedError, which stop the spinner, refresh the header, update the empty
 * view and advance the page counter. A "new activity" badge is driven by feed-update broadcasts
 * and by the lightweight latest-feed check in onResume, and slides in or out as the user scrolls.
 */
package com.syrino.android.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.extensions.BundleKt;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.configs.SharedPrefsConfig;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.query.FeedQueryOptions;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.global.FeedQueryCache;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.utils.ImgUtil;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.FeedManager;
import com.syrino.android.presenters.FeedPresenter;
import com.syrino.android.presenters.FeedStatus;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.JsonConverter;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.utils.DirtyFeedUtils;
import com.syrino.android.utils.PaymentUtils;
import com.syrino.android.views.component.headers.SpaceHeaderComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.content.FeedQueryFragment;
import com.syrino.android.views.fragments.payment.PastDuePopup;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.navigation.SingleInstanceNavigation;
import com.syrino.android.views.overlays.tips.TipWithButton;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.StickyToastView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.RecyclerViewHeader;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

@FeedNavigation
@ShowDrawerButton
@SingleInstanceNavigation
public class MainFeedFragment extends BaseFeedFragment
{
    /**
     * Bound by ButterKnife in onCreateView; these stay null until then, which is why isRefreshing
     * and the badge helpers check for null.
     */
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout) ConstraintLayout mTopBarLayout;
    @BindView(R.id.new_activity_toast) StickyToastView mNewActivityBadge;
    @BindView(com.syrino.workitdaily.R.id.pull_refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.empty_text_view) CustomTextView mEmptyTextView;

    private View mView;
    /**
     * Filter and sort options for the current space. Read from FeedQueryCache on creation and
     * replaced by updateFilters, clearQueryFilters and onNewActivityClick.
     */
    private FeedQueryOptions queryOptions;
    /**
     * True while the first list item (the header) is visible. It changes only on transitions, so
     * the parent gets one feedReachedTop or feedScrolledAway call per change.
     */
    private boolean atTop;
    /**
     * Records whether the badge is logically on. It stays true during a refresh even though
     * beginRefresh removes the view, so onRefreshFailed can restore it.
     */
    private boolean newActivityBadgeShown;
    /**
     * Tracks whether the badge is slid into view. The show and hide helpers check it to avoid
     * running the same animation twice.
     */
    private boolean badgeVisible = true;
    /**
     * Key returned when the filter dialog is opened. onFragmentResult acts only on a result with
     * this key, and it is reset to empty once used.
     */
    private String pendingQueryRequestKey = "";

    private final FeedHeader feedHeader = new FeedHeader();
    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);
    /**
     * Not final, but nothing here reassigns it. FeedHeader attaches its root view, and
     * onNetworkRefetched updates its model.
     */
    private SpaceHeaderComponent spaceHeader = SpaceHeaderComponent.forSpace(SpaceInfo.createFromCurrentNetwork());

    /**
     * Registered in onResume only while the drawer-icon coachmark should show, and removed in
     * onPause. Each close re-checks the coachmark so the pulse stops once it has been seen.
     */
    private final MainActivity.DrawerEventListener drawerListener = new MainActivity.DrawerEventListener()
    {
        @Override public void onDrawerClosed()
        {
            titleModel.toggleLeftItemCoachmark("ID:Primary_Left_Action",
                              CoachmarksModel.getInstance().shouldShowCoachmark("pref_network_drawer_icon_pulse"))
                      .markDirty();
        }

        @Override public void onDrawerOpened() {}
    };

    @Override
    public TitleModel getContainerTitleModel()
    {
        return titleModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Binding must come before any @BindView field is used below.
        mView = inflater.inflate(R.layout.feed_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, mView);
        mRecyclerView = (MBRecyclerView) mView.findViewById(com.syrino.workitdaily.R.id.recyclerview);

        // Tracks whether the feed is at the top so the parent fragment can be notified on scroll
        atTop = true;

        // Options are cached per space, so reopening the feed restores that space's last filters.
        queryOptions = FeedQueryCache.getCachedOptions(SpaceInfo.createFromCurrentNetwork());

        mOwningSpace = SpaceInfo.createFromCurrentNetwork();

        // The centered title starts hidden and the shadow off because the space header shows the
        // name at the top. The scroll listener flips both once that header leaves the list's
        // bounds. The filter icon's indicator shows the active filter count.
        titleModel.setCustomStyle(Community.current().getPrimaryColor())
                .setTitle(Community.current().getName(), this::onTitleClicked)
                .toggleCenterItemHidden("ID:Title", true)
                .toggleShadow(false)
                .setPrimaryRightIcon(R.drawable.search_24, MainFeedFragment::onSearchClicked)
                .setSecondaryRightIcon(R.drawable.filter_24, this::onFilterClicked)
                .toggleLeftItemCoachmark("ID:Primary_Left_Action", CoachmarksModel.getInstance().shouldShowCoachmark("pref_network_drawer_icon_pulse"))
                .setRightIconIndicator("ID:Secondary_Right_Action", queryOptions.getFilterCount());

        titleComponent.attachToFragment(this, mTopBarLayout);

        // A filtered feed wobbles the filter icon after a short delay to signal that the list is
        // not the default view.
        if (!queryOptions.isDefault())
        {
            runWithDelay(this::wobbleFilterIconOnOpen, 300L);
        }

        // Feed-update broadcasts can set the new-activity badge; onFeedUpdated ignores those for
        // other spaces.
        addBroadcastObserver("event:data:feed_update", this::onFeedUpdated);

        FeedManager.setupFeedActivityListeners(Community.current().getId(), this, titleComponent);

        setHeader(feedHeader);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // Position 0 is the header, so a first visible position below 1 means the list is
                // at its top.
                if (mLayoutManager.findFirstVisibleItemPosition() < 1)
                {
                    if (!atTop)
                    {
                        if (getParentFragment() instanceof MainFragment)
                        {
                            ((MainFragment) getParentFragment()).feedReachedTop();
                        }

                        atTop = true;
                    }
                }
                else if (atTop)
                {
                    atTop = false;

                    if (getParentFragment() instanceof MainFragment)
                    {
                        ((MainFragment) getParentFragment()).feedScrolledAway();
                    }
                }

                // The title bar takes over from the space header: once the header scrolls out of
                // the refresh layout's bounds, the shadow and centered title appear, and scrolling
                // back hides them again.
                if (spaceHeader.hasRootView())
                {
                    boolean isViewInBound = ViewHelper.isViewInVerticalBound(mRefreshLayout, spaceHeader.getRootView());

                    titleModel
                        .toggleShadow(!isViewInBound)
                        .toggleCenterItemHidden("ID:Title", isViewInBound)
                        .markDirty();
                }

                // Small movements are ignored. Scrolling down more than 15 px per event hides the
                // badge and scrolling up more than 15 px brings it back, but only while there is
                // new activity.
                if (newActivityBadgeShown)
                {
                    if (dy > 15)
                    {
                        hideNewActivityBadge();
                    }
                    else if (dy < -15)
                    {
                        showNewActivityBadge();
                    }
                }
            }
        });

        // Runs after the header and scroll listener are set. mFeeds is then taken from the
        // app-wide model, so the list shares feed data held outside this fragment.
        initialize();

        mFeeds = AppModel.getInstance()
                         .getFeeds();

        // With default options no refresh is started here. A filtered feed that has never loaded
        // fetches at once so it does not show unfiltered data.
        if (!queryOptions.isDefault() && !mHasLoadedAtLeastOnce)
        {
            refreshFeed();
        }

        mNewActivityBadge.setTitle(StringUtil.getString(R.string.new_activity));
        mNewActivityBadge.setRightIcon(R.drawable.refresh_16);

        mRefreshLayout.setOnRefreshListener(refreshListener);

        Analytics.sendGAScreen("Feed");

        Timber.v("App Review Prompt: %s", MBApplication.getMainActivity().getReviewRuleEngine().toString());
        Timber.v("User promptForReview? %s", User.current().shouldPromptForStoreReview());

        // The empty branches act as guards. The review dialog appears only when the rule engine
        // passes, the user qualifies, and no tip, payments coachmark or past-due popup would
        // compete with it.
        if (!MBApplication.getMainActivity().getReviewRuleEngine().evaluate()) {}
        else if (!User.current().shouldPromptForStoreReview()) {}
        else if (TipWithButton.isShowing()) {}
        else if (PaymentUtils.shouldShowPaymentsCoachmark()) {}
        else if (User.current().shouldShowPastDueReminderPopup()) {}
        else
        {
            DialogHelper.showEnjoyingAppDialog(this);
        }

        // This uses the same condition as the last guard above, so the past-due popup and the
        // review dialog never open together.
        if (User.current().shouldShowPastDueReminderPopup())
        {
            FragmentNavigator.showFragment(PastDuePopup.create());
        }

        return mView;
    }

    /**
     * A first tap scrolls back to the top. A tap when the list is already at the top opens the
     * network info screen.
     */
    private void onTitleClicked(TextGutterModel textGutterModel)
    {
        if (mRecyclerView.canScrollVertically(-1))
        {
            mRecyclerView.scrollToPosition(0);
        }
        else
        {
            ContentController.selectNetworkInfo()
                             .go();
        }
    }

    private static void onSearchClicked(IconGutterModel iconGutterModel)
    {
        Timber.d("Requesting Search Fragment");
        FragmentNavigator.showFragment(new SearchAllFragment());
    }

    private void onFilterClicked(IconGutterModel iconGutterModel)
    {
        Timber.d("Requesting Feed Query Dialog");
        // The returned key is kept so onFragmentResult can match the dialog's result to this
        // request.
        pendingQueryRequestKey = FragmentNavigator.showFragmentForResult(FeedQueryFragment.newInstance(mOwningSpace, queryOptions));
    }

    private void wobbleFilterIconOnOpen()
    {
        titleComponent.wobbleItem("ID:Secondary_Right_Action");
    }

    private void onFeedUpdated(Bundle bundle)
    {
        long currentSpaceId = mOwningSpace.getSpaceId();

        // The broadcast may concern another space; only updates carrying this fragment's space id
        // change the badge.
        if (BundleKt.hasSpaceId(bundle, currentSpaceId))
        {
            setNewActivityBadgeState(FeedManager.hasLocalNewActivity(currentSpaceId));
        }
    }

    @Override protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this, "feed");
    }

    @Override public void onResume()
    {
        super.onResume();

        // 0 is the same value getFeedContext reports for this fragment.
        AppModel.getInstance().setFeedContext(0);

        // Refresh the list with the feed's current contents
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // A full refresh happens only if this fragment is on screen and has loaded before. If the
        // feed is dirty, DirtyFeedUtils reloads it; otherwise only the latest page is fetched, to
        // check for new activity without replacing the list.
        if (this == FragmentNavigator.getCurrentFragment() && mHasLoadedAtLeastOnce)
        {
            if (DirtyFeedUtils.shouldRefreshFeed(this))
            {
                DirtyFeedUtils.refreshFeedIfNeeded(this);
            }
            else
            {
                NetworkPresenter.getFeed(this, this::onLatestFeedFetched, RxUtil.getEmptyConsumer(), 0, null, null);
            }

            FeedManager.checkForLiveEvents(Community.current().getId(), true);
        }
        else
        {
            Timber.d("Didn't refresh feed since it's not the current Fragment or we haven't loaded the feed at least once yet");
        }

        refetchNetworkInfo();

        if (CoachmarksModel.getInstance().shouldShowCoachmark("pref_network_drawer_icon_pulse"))
        {
            MBApplication.getMainActivity().addDrawerEventListener(drawerListener);
        }

        PaymentUtils.showPaymentCoachmarkIfNeeded();

        // Unfiltered-feed display is tracked only when the user is actually looking at the top of
        // the list.
        if (queryOptions.isDefault() && isScrolledToTop())
        {
            FeedManager.trackDisplayedUnfilteredFeed(Community.current().getId(), mFeeds);
        }
    }

    private void onLatestFeedFetched(ListData listData)
    {
        // The latest items are cached rather than shown; the visible list changes only when the
        // user taps the badge or refreshes.
        mFeeds.cacheFeeds(listData.items);

        FeedManager.trackFetchedLatestFeed(Community.current().getId(), listData.items);

        setNewActivityBadgeState(FeedManager.hasLocalNewActivity(Community.current().getId()));
    }

    @Override public void onPause()
    {
        // Removing the listener here matches its conditional registration in onResume.
        MBApplication.getMainActivity().removeDrawerEventListener(drawerListener);

        super.onPause();
    }

    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);

        paintStatusBarIfNeeded();

        if (mRecyclerView != null)
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        DirtyFeedUtils.refreshFeedIfNeeded(this);

        toggleEmptyView();
    }

    /**
     * Shared end point for position fetches, page fetches, refreshes and cached reloads. It clears
     * the dirty flag, stops the spinner, rebuilds the header and updates the empty view.
     * Latest-feed display is tracked only for the first page of an unfiltered feed. The page
     * counter advances last, so getPage() still reads the pre-increment value in the check above.
     */
    @Override protected void onGetFeedSuccess()
    {
        FeedStatus.getInstance().setIsFeedDirty(false);

        super.onGetFeedSuccess();

        mRefreshLayout.setRefreshing(false);
        feedHeader.refresh();

        toggleEmptyView();

        if (queryOptions.isDefault())
        {
            if (getPage() == 0)
            {
                FeedManager.trackDisplayedLatestFeed(Community.current().getId(), mFeeds);
            }
        }
        else
        {
            runWithDelay(this::wobbleFilterIconAfterFetch, 300L);
        }

        incrementPage();
    }

    private void wobbleFilterIconAfterFetch()
    {
        titleComponent.wobbleItem("ID:Secondary_Right_Action");
    }

    @Override protected void onGetFeedError(CommandError error)
    {
        super.onGetFeedError(error);

        mRefreshLayout.setRefreshing(false);

        toggleEmptyView();
    }

    /**
     * When disabling, this asks the RecyclerView's parents not to intercept touch events; enabling
     * lets them intercept again.
     */
    @Override public void enableScroll(boolean enabled)
    {
        mRecyclerView.requestDisallowInterceptTouchEvent(!enabled);
    }

    @Override public Integer getStatusBarColor()
    {
        return Community.current().getPrimaryColor();
    }

    @Override
    public int getFeedContext()
    {
        return 0;
    }

    @Override public void setDetailBackgroundColor(int backgroundColor) { }

    @Override public void setDetailBackgroundImage(String imageUrl) { }

    /**
     * Results from other requests pass through to the superclass only. Clearing the key first
     * keeps a repeated delivery from applying the filters twice.
     */
    @Override protected void onFragmentResult(String requestKey, Serializable data)
    {
        super.onFragmentResult(requestKey, data);

        if (requestKey.equals(pendingQueryRequestKey))
        {
            Timber.d("Got Feed Query Dialog Result");
            pendingQueryRequestKey = "";
            updateFilters((FeedQueryOptions) data);
        }
    }

    /**
     * The default sort pages by position: it asks for 10 items after mFeeds' highest cached
     * position. Other sorts page by number, requesting the page after the current counter, which
     * onGetFeedSuccess advances after each success.
     */
    @Override public void fetchFeed()
    {
        if (queryOptions.isDefaultSort())
        {
            FeedPresenter.getNetworkFeedByPosition(this,
                    this::onFeedByPositionSuccess,
                    this::onFeedByPositionError,
                    10,
                    null,
                    mFeeds.getMaxPosition(),
                    false,
                    queryOptions
            );
        }
        else
        {
            FeedPresenter.getNetworkFeedByPage(this,
                    this::onFeedByPageSuccess,
                    this::onFeedByPageError,
                    getPage() + 1,
                    10,
                    false,
                    queryOptions
            );
        }
    }

    private void onFeedByPositionSuccess()
    {
        onGetFeedSuccess();
    }

    private void onFeedByPositionError(CommandError error)
    {
        onGetFeedError(error);
    }

    private void onFeedByPageSuccess()
    {
        onGetFeedSuccess();
    }

    private void onFeedByPageError(CommandError error)
    {
        onGetFeedError(error);
    }

    /**
     * The badge is removed and the spinner shown before the page counter resets and the request
     * starts. Success and failure go through applyRefreshedFeed and onRefreshFailed.
     */
    @Override public void refreshFeed()
    {
        beginRefresh();
        resetPage();

        FeedPresenter.refreshFeed(this, this::onRefreshSuccess, this::onRefreshError, queryOptions);
    }

    private void onRefreshSuccess()
    {
        applyRefreshedFeed();
    }

    private void onRefreshError(CommandError error)
    {
        onRefreshFailed(error);
    }

    @Override public boolean isRefreshing()
    {
        // Also called before onCreateView binds the layout, so a missing layout counts as not
        // refreshing.
        return mRefreshLayout != null && mRefreshLayout.isRefreshing();
    }

    /**
     * The smooth scroll may not finish on a long list, so after 300 ms a direct scroll forces
     * position 0 and notifies the parent if the scroll listener has not already done so.
     */
    public void smoothScrollToTop()
    {
        mRecyclerView.smoothScrollToPosition(0);

        runWithDelay(this::scrollToTopComplete, 300L);
    }

    private void scrollToTopComplete()
    {
        mRecyclerView.scrollToPosition(0);

        Fragment parentFragment = getParentFragment();

        if (!atTop && parentFragment instanceof MainFragment)
        {
            ((MainFragment) parentFragment).feedReachedTop();
            atTop = true;
        }
    }

    public Boolean isScrolledToTop()
    {
        // A list that cannot scroll up any further is at its top.
        return !mRecyclerView.canScrollVertically(-1);
    }

    public void hideNewActivityBadge()
    {
        if (mNewActivityBadge != null && badgeVisible)
        {
            badgeVisible = false;

            // Slides the badge down by its own height plus its bottom margin so it ends fully
            // below its resting place. For example, a 48 px badge with a 16 px margin moves 64 px.
            // The cast requires the badge to sit in a RelativeLayout.
            int bottomSpacing = ((RelativeLayout.LayoutParams) mNewActivityBadge.getLayoutParams()).bottomMargin;
            mNewActivityBadge.animate()
              .translationY(mNewActivityBadge.getHeight() + bottomSpacing)
              .setInterpolator(new AccelerateInterpolator(2f))
              .start();
        }
    }

    public void showNewActivityBadge()
    {
        if (mNewActivityBadge != null && !badgeVisible)
        {
            badgeVisible = true;

            mNewActivityBadge.animate()
              .translationY(0)
              .setInterpolator(new DecelerateInterpolator(2f))
              .start();
        }
    }

    /**
     * Dropping the space's cache entry and reading it again gives fresh options for that space.
     */
    public void clearQueryFilters()
    {
        SpaceInfo spaceInfo = SpaceInfo.createFromCurrentNetwork();
        FeedQueryCache.removeQueryCache(spaceInfo);
        queryOptions = FeedQueryCache.getCachedOptions(spaceInfo);
    }

    public void updateFilters(FeedQueryOptions queryOptions)
    {
        // Equal options mean no refetch or indicator change. Non-default options are cleared from
        // the cache before the new ones are stored.
        if (this.queryOptions.equals(queryOptions))
        {
            return;
        }
        else if (!this.queryOptions.isDefault())
        {
            clearQueryFilters();
        }

        pendingQueryRequestKey = "";

        this.queryOptions = queryOptions;

        // The options are stored before the refresh so a recreated fragment picks up the same
        // filters.
        FeedQueryCache.updateCachedOptions(SpaceInfo.createFromCurrentNetwork(), this.queryOptions);

        refreshFeed();

        titleModel.setRightIconIndicator("ID:Secondary_Right_Action", this.queryOptions.getFilterCount()).markDirty();
    }

    /**
     * Tapping the badge always resets the filters. The new items appear only if a non-empty cached
     * feed exists in shared preferences; they replace the model's feeds, and the page counter
     * resets before the usual refresh handling runs.
     */
    @OnClick(R.id.new_activity_toast)
    public void onNewActivityClick()
    {
        // Clear the cached query options before reloading the feed
        SpaceInfo curNetwork = SpaceInfo.createFromCurrentNetwork();
        FeedQueryCache.removeQueryCache(curNetwork);
        queryOptions = FeedQueryCache.getCachedOptions(curNetwork);
        queryOptions.clearFilters();
        titleModel.setRightIconIndicator("ID:Secondary_Right_Action", queryOptions.getFilterCount()).markDirty();

        if (SharedPrefUtil.contains(SharedPrefsConfig.getCachedFeedKey()))
        {
            String json = SharedPrefUtil.getString(SharedPrefsConfig.getCachedFeedKey(), "");
            List<FeedData> feed = JsonConverter.deserializeFeedData(json);

            if (!feed.isEmpty())
            {
                smoothScrollToTop();

                AppModel.getInstance().reloadFeeds(feed);
                resetPage();
                applyRefreshedFeed();
            }
        }
    }

    /**
     * The empty text appears only after at least one load has finished with an empty adapter. The
     * first laid-out child's height goes into the margin so the text sits below the header. If
     * nothing is laid out yet, the margin is 0.
     */
    public void toggleEmptyView()
    {
        if (mAdapter != null && mAdapter.isEmpty() && mHasLoadedAtLeastOnce)
        {
            if (mLayoutManager.getChildCount() > 0)
            {
                int headerHeight = mLayoutManager.getChildAt(0).getHeight();
                ViewHelper.alterMargins(mEmptyTextView, null, null, headerHeight, null);
            }
            else
            {
                ViewHelper.alterMargins(mEmptyTextView, null, null, 0, null);
            }

            ViewHelper.showViews(mEmptyTextView);
        }
        else
        {
            ViewHelper.removeViews(mEmptyTextView);
        }
    }

    void refetchNetworkInfo()
    {
        // Only network spaces are refetched; for other spaces the header and banner keep their
        // current data.
        if (!mOwningSpace.isNetwork()) return;

        mOwningSpace.refetch(this, this::onNetworkRefetched, null);
    }

    private void onNetworkRefetched(SpaceInfo spaceInfo)
    {
        CommunityData community = spaceInfo.getNetwork();

        spaceHeader.getModel().setSpaceInfo(spaceInfo);
        spaceHeader.getModel().markDirty();

        feedHeader.loadBanner(community);
    }

    private void beginRefresh()
    {
        ViewHelper.removeViews(mNewActivityBadge);
        mRefreshLayout.setRefreshing(true);
    }

    /**
     * For an unfiltered feed, a pending badge counts as dismissed, the badge is cleared and the
     * top feeds are cached. Every refresh then jumps to the top before sharing the success path.
     */
    private void applyRefreshedFeed()
    {
        if (queryOptions.isDefault())
        {
            if (newActivityBadgeShown)
            {
                AppModel.getInstance().trackNewActivityBadgeDismissed();
            }
            setNewActivityBadgeState(false);
            mFeeds.cacheTopFeeds();
        }
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        onGetFeedSuccess();
    }

    private void onRefreshFailed(CommandError error)
    {
        // beginRefresh removed the badge view but left the flag set, so the badge returns if there
        // was new activity before the failed refresh.
        if (newActivityBadgeShown)
        {
            setNewActivityBadgeState(true);
        }

        DialogHelper.showErrorDialog(R.string.error_failed_feed_refresh);
        onGetFeedError(error);
        toggleEmptyView();
    }

    private void setNewActivityBadgeState(boolean hasNewActivity)
    {
        // Visibility and the flag change even when throttled. A throttled badge stays visible but
        // does not get the slide-in animation.
        ViewHelper.toggleViews(hasNewActivity, mNewActivityBadge);
        newActivityBadgeShown = hasNewActivity;

        if (hasNewActivity)
        {
            if (AppModel.getInstance().shouldNewActivityBadgeBeThrottled()) return;
            showNewActivityBadge();
        }
        else
        {
            // Clearing the activity flag is broadcast as a notification event with an empty bundle
            // so other listeners can update.
            AppModel.getInstance().setShouldShowNewActivityBadge(false);
            BroadcastUtil.sendLocalBroadcast("event:data:notification", new Bundle());
            hideNewActivityBadge();
        }
    }

    /**
     * Bound to refreshFeed, so a pull-to-refresh behaves like any other full refresh.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = this::refreshFeed;

    /**
     * Inner class so it can reach the fragment's space header, list and empty-view logic. Its own
     * mView shadows the fragment's and holds the inflated header row.
     */
    class FeedHeader implements RecyclerViewHeader
    {
        private View mView;
        /**
         * Banner height used when only the non-fixed-ratio image exists.
         */
        private final int bannerHeightRes = R.dimen.pixel_50dp;
        /**
         * Width-to-height ratio of the fixed-ratio banner.
         */
        private final float bannerAspectRatio = 4.736842F;

        @Override public View inflate(LayoutInflater inflater)
        {
            View view = inflater.inflate(R.layout.main_feed_title_header, (ViewGroup) mView, false);
            view.setBackgroundColor(Community.current().getPrimaryColor());

            return view;
        }

        @Override
        public void populate(View view)
        {
            // The view is stored first because refresh does nothing until it exists.
            mView = view;

            refresh();
        }

        public void refresh()
        {
            // Called from onGetFeedSuccess as well, which can run before the header has been
            // populated.
            if (mView == null) return;

            SpaceInfo currentNetwork = SpaceInfo.createFromCurrentNetwork();

            View spaceHeaderView = mView.findViewById(R.id.space_header);
            ViewHelper.setTopBarDefaultElevation(spaceHeaderView);
            spaceHeader.attachRootView(spaceHeaderView);

            if (currentNetwork.isBrandBannerOnColorEnabled())
            {
                spaceHeader.withHorizontalMarginsRes(R.dimen.pixel_16dp)
                    .withBottomMarginRes(R.dimen.pixel_16dp);
            }
            else
            {
                spaceHeader.withDefaultHorizontalMargins()
                    .withBottomMarginRes(R.dimen.pixel_30dp);
            }

            spaceHeader.renderAndPopulate();

            View addPostButton = mView.findViewById(R.id.add_post_button);
            addPostButton.setOnClickListener((view) -> onAddPostClicked(currentNetwork, view));

            View askQuestionButton = mView.findViewById(R.id.ask_question_button);
            askQuestionButton.setOnClickListener((view) -> onAskQuestionClicked(view));

            View firstSpaceView = mView.findViewById(R.id.first_space);

            // The creatable types decide which buttons show. With both, the add-post button gets a
            // left-rounded shape next to the question button and a spacer. With one, that button
            // gets a fully rounded background tinted with translucent white. With neither, all
            // three views are removed.
            if (currentNetwork.canCreateAny("tip", "article", "event") && currentNetwork.canCreate("poll"))
            {
                // show both
                addPostButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_left_rectangle_3dp_fill));
                ViewHelper.showViews(firstSpaceView, addPostButton, askQuestionButton);
            }
            else if (currentNetwork.canCreateAny("tip", "article", "event"))
            {
                // show add post only
                addPostButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
                ColorPainter.paint(addPostButton.getBackground(), R.color.white_alpha20);

                ViewHelper.showViews(addPostButton);
                ViewHelper.removeViews(firstSpaceView, askQuestionButton);
            }
            else if (currentNetwork.canCreate("poll"))
            {
                // show ask question only
                askQuestionButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
                ColorPainter.paint(askQuestionButton.getBackground(), R.color.white_alpha20);

                ViewHelper.showViews(askQuestionButton);
                ViewHelper.removeViews(firstSpaceView, addPostButton);
            }
            else
            {
                // hide everything
                ViewHelper.removeViews(firstSpaceView, addPostButton, askQuestionButton);
            }

            loadBanner(currentNetwork.getNetwork());
            // Posting puts toggleEmptyView on the list's message queue after the current work, so
            // it can read the header's laid-out height for the empty-text margin.
            mRecyclerView.post(this::refreshEmptyView);
        }

        private static void onAddPostClicked(SpaceInfo createInNetwork, View view)
        {
            // Tip-capable spaces open the native post editor; others get a menu of the types they
            // can create.
            if (createInNetwork.canCreate("tip"))
            {
                FragmentNavigator.showFragment(new PostFragment());
            }
            else
            {
                DialogHelper.showNonNativeCreateMenuDialog(createInNetwork);
            }
        }

        private static void onAskQuestionClicked(View view)
        {
            // The shared draft is set up as a question before the editor opens, so PostFragment
            // starts in question mode.
            AppModel.getInstance().getDraftPost().setupQuestion();
            FragmentNavigator.showFragment(new PostFragment());
        }


        private void refreshEmptyView()
        {
            toggleEmptyView();
        }

        private void loadBanner(CommunityData community)
        {
            // Both URLs are used with isEmpty, so the community data must provide them as non-null
            // strings.
            String bannerImgUrlFixedRatio = community.backgroundImageBannerFixedRatioUrl;
            String bannerImgUrl = community.backgroundImageBannerUrl;
            AsyncImageView banner = mView.findViewById(R.id.background_image_banner);

            int screenWidth = Config.getScreenWidth();
            int height = 0;
            String imageUrl = "";

            // A banner shows only with advanced branding. The fixed-ratio image wins and sets its
            // height from the screen width: a 1080 px screen gives (int)(1080 / 4.736842) = 228
            // px. Otherwise the plain image uses the fixed dimension height.
            if (community.enabledFeatures.advancedBranding)
            {
                // fixed ratio banner image is used when available
                if (!bannerImgUrlFixedRatio.isEmpty())
                {
                    height = (int) (screenWidth / bannerAspectRatio);
                    imageUrl = bannerImgUrlFixedRatio;
                }
                else if (!bannerImgUrl.isEmpty())
                {
                    height = ViewHelper.getDimen(bannerHeightRes);
                    imageUrl = bannerImgUrl;
                }
            }

            // Without a URL and a positive height, the banner view is removed rather than left
            // empty.
            if (height > 0 && !imageUrl.isEmpty())
            {
                // The path requests an image sized to the screen width and computed height, and
                // the view is sized to match.
                String bannerUrl = ImgUtil.generateImagePath(imageUrl, screenWidth, height, 3);

                banner.load(bannerUrl);
                banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                ViewHelper.showViews(banner);
            }
            else
            {
                ViewHelper.removeViews(banner);
            }
        }
    }
}
