/*
 * Shows a feed of posts for one owning space, or for an owning space paired with a secondary
 * space, along with filters, a presence strip of members, a composer prompt and a join flow.
 * onCreateView reads the spaces and query options from the fragment arguments, builds the title
 * bar, and hands scroll and header setup to loadHeavyUI. Feed pages come through loadFeed, which
 * fetches either by position or by page depending on the sort. Every successful completion ends in
 * onGetFeedSuccess, which updates the empty text, stops the spinner, refreshes the header and
 * advances the page. Pull-to-refresh, filter changes and taps on the new-activity badge reset the
 * paging state before loading again. The inner FilteredFeedHeader shares the fragment's space
 * fields, member lists and title model, and it owns the header views and the join and compose
 * actions.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.headers.SpaceHeaderModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.component.subcomponent.title.TextGutterModel;
import com.syrino.android.models.data.DraftContext;
import com.syrino.android.models.data.LegacyDraftPost;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.query.FeedQueryOptions;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.global.FeedQueryCache;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.UserData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.FeedManager;
import com.syrino.android.presenters.FeedPresenter;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.utils.DirtyFeedUtils;
import com.syrino.android.views.adapters.FilteredFeedMembersAdapter;
import com.syrino.android.views.callbacks.FeedInterface;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.headers.SpaceHeaderComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.content.FeedQueryFragment;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.StickyToastView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.HorizontalStickyHeaderDecoration;
import com.syrino.android.views.widgets.RecyclerViewHeader;
import com.syrino.android.views.widgets.SpaceDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The feed for a single space, or for an owning/secondary space pair, chosen by the newInstance
 * arguments. A null mSecondarySpace means single-space mode, which is the only mode that gets the
 * members header, custom colours and the scroll-driven title behaviour.
 */
@FeedNavigation
public class FilteredFeedFragment extends BaseFeedFragment implements FeedInterface
{
    @BindView(R.id.empty_text_view)  CustomTextView mEmptyFeedTextView;
    @BindView(R.id.new_activity_toast) StickyToastView mNewActivityBadge;
    @BindView(R.id.pull_refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.top_bar_layout) ConstraintLayout mTopBarLayout;
    @BindView(R.id.topic_color_bar) View mTopicColorBar;
    /**
     * The current sort and filter options. They come from the arguments or from FeedQueryCache,
     * and are replaced by filter-dialog results, by updateFilters, or by the default options on a
     * new-activity tap. populate and loadFeed dereference this field, so it must be set before
     * either of them runs.
     */
    private FeedQueryOptions feedQueryOptions;
    /**
     * Holds the request key returned when the filter dialog is opened. onFragmentResult acts only
     * on a result whose key matches it, then clears it so that request is consumed once.
     */
    private String feedQueryRequestKey = "";
    /**
     * Assigned only when FilteredFeedHeader inflates, and null before that. The scroll listener
     * reads its height, and the join and membership callbacks show it.
     */
    private LinearLayout composerPromptBar;
    /**
     * The online and offline lists are final and are cleared and refilled in place by
     * onPresenceMembersLoaded. The same list objects are therefore the ones passed to
     * membersAdapter.
     */
    private final List<MemberData>          onlineMembers         = new ArrayList<>();
    private final List<MemberData>          offlineMembers        = new ArrayList<>();
    /**
     * Created only in setupHeavyUi, and only for single-space feeds.
     */
    private FilteredFeedMembersAdapter      membersAdapter;
    /**
     * Assigned by the header's inflate. The scroll listener treats a null recycler as height 0.
     */
    private MBRecyclerView                  membersRecycler;
    /**
     * The join button's model is shared between setupJoinButton and the join callbacks. Those
     * callbacks mark it busy while a join request runs and mark it idle again on success or
     * failure.
     */
    private final ButtonModel               joinButtonModel       = new ButtonModel();
    private final ButtonComponent           joinButtonComponent   = new ButtonComponent(joinButtonModel);
    private final FilteredFeedHeader        headerView            = new FilteredFeedHeader();
    /**
     * Accumulates vertical scroll deltas from the scroll listener and returns to 0 in scrollToTop.
     * At creation it is 0, so onCreateView hides the title shadow for solo community spaces.
     */
    private int                             scrollOffset          = 0;

    /**
     * Whether the new-activity badge is logically active. The scroll listener only slides the
     * badge while this is true.
     */
    private boolean hasNewActivity = false;
    /**
     * Whether the badge currently sits at translation 0. The show and hide methods check it so
     * that each animation starts only on a real change of state.
     */
    private boolean newActivityBadgeShown = true;

    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    /**
     * Registered in onResume only while the drawer-icon coachmark should show, and removed
     * unconditionally in onPause. On drawer close it asks CoachmarksModel again and updates the
     * left item's pulse.
     */
    private final MainActivity.DrawerEventListener drawerListener = new MainActivity.DrawerEventListener()
    {
        @Override
        public void onDrawerOpened()
        {

        }

        @Override
        public void onDrawerClosed()
        {
            titleModel.toggleLeftItemCoachmark("ID:Primary_Left_Action", CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse")).markDirty();
        }
    };

    /**
     * Shared by pull-to-refresh and the programmatic refreshes in onFragmentResult and
     * updateFilters, so all of them run refreshFeed.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = this::refreshFeed;

    /**
     * Switches to the space's default options with every filter cleared, but does not write them
     * to FeedQueryCache. If the subspace feed cache belongs to this space, the cached feed data is
     * reloaded locally with no network call. resetFeedState must come first so paging restarts
     * from the cached data. Otherwise the spinner is shown and a normal refresh runs.
     */
    @OnClick(R.id.new_activity_toast)
    public void onNewActivityClick()
    {
        ViewHelper.removeViews(mNewActivityBadge);

        feedQueryOptions = FeedQueryCache.getDefaultOptions(mOwningSpace);
        feedQueryOptions.clearFilters();

        if (FeedManager.getSubspaceFeed().getSpaceId() == mOwningSpace.getSpaceId())
        {
            resetFeedState();
            mFeeds.reloadFeeds(FeedManager.getSubspaceFeed().getFeedData());
            smoothScrollToTop();
            resetFeedToTop();
        }
        else
        {
            mRefreshLayout.setRefreshing(true);
            refreshFeed();
        }
    }

    /**
     * Only the owning space is stored, so the fragment runs in single-space mode and onCreateView
     * takes its query options from FeedQueryCache.
     */
    public static FilteredFeedFragment newInstance(SpaceInfo currentSpace)
    {
        FilteredFeedFragment f = new FilteredFeedFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("owning_space", currentSpace);

        f.setArguments(bundle);
        return f;
    }

    /**
     * The query options passed here take priority over FeedQueryCache when onCreateView runs.
     */
    public static FilteredFeedFragment newInstance(SpaceInfo owningSpace, FeedQueryOptions feedQueryOptions)
    {
        FilteredFeedFragment f = new FilteredFeedFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("owning_space", owningSpace);
        bundle.putSerializable("feed_query_options", feedQueryOptions);

        f.setArguments(bundle);
        return f;
    }

    /**
     * Orders the pair so that the first space owns the feed only when it is ownable and the second
     * is not a network. Otherwise the roles swap: for a non-ownable firstSpace, secondSpace
     * becomes the owner and firstSpace the secondary.
     */
    public static FilteredFeedFragment newInstance(SpaceInfo firstSpace, SpaceInfo secondSpace)
    {
        FilteredFeedFragment f = new FilteredFeedFragment();

        Bundle bundle = new Bundle();
        if (firstSpace.isOwnableSpace() && !secondSpace.isNetwork())
        {
            bundle.putSerializable("owning_space", firstSpace);
            bundle.putSerializable("secondary_space", secondSpace);
        }
        else
        {
            bundle.putSerializable("owning_space", secondSpace);
            bundle.putSerializable("secondary_space", firstSpace);
        }

        f.setArguments(bundle);
        return f;
    }

    @Override
    public TitleModel getContainerTitleModel()
    {
        return this.titleModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no owning_space argument, the feed falls back to a SpaceInfo built from the current
        // network. The secondary space defaults to null, which means single-space mode.
        mOwningSpace = getArgumentSafe("owning_space", SpaceInfo.createFromCurrentNetwork());
        mSecondarySpace = getArgumentSafe("secondary_space", null);
        // Activity listeners are keyed by the owning space id and drive the title component.
        FeedManager.setupFeedActivityListeners(mOwningSpace.getSpaceId(), this, this.titleComponent);

        // Broadcasts of feed updates go to handleFeedUpdate, which toggles the new-activity badge.
        this.addBroadcastObserver("event:data:feed_update", this::handleFeedUpdate);

        mView = inflater.inflate(R.layout.filtered_feed_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, mView);

        mRecyclerView = mView.findViewById(R.id.recyclerview);

        // Options passed explicitly in the arguments win over the per-space cached options.
        if (getArguments().containsKey("feed_query_options"))
        {
            feedQueryOptions = (FeedQueryOptions) getArguments().getSerializable("feed_query_options");
        }
        else
        {
            feedQueryOptions = FeedQueryCache.getCachedOptions(mOwningSpace);
        }

        // The scroll listener, badge texts and members header are set up through loadHeavyUI
        // rather than inline.
        this.loadHeavyUI(this::setupHeavyUi);

        // Registers mFeeds with AppModel for updates. onDestroy removes it, which keeps the
        // registration tied to this fragment's lifetime.
        AppModel.getInstance().addToUpdateModelsList(mFeeds);

        // Add space decoration
        RecyclerView.ItemDecoration spaceDecoration = new SpaceDecoration(ViewHelper.getDimen(R.dimen.pixel_5dp), false);
        mRecyclerView.addItemDecoration(spaceDecoration);

        ArrayList<BadgeModel> badges;
        // A two-space feed gets a badge title with one badge per space, and both badges route taps
        // to onBadgeClicked. A single-space feed instead paints the status bar with the header
        // colour.
        if (hasSecondarySpace())
        {
            badges = HackUtil.createList(BadgeModel.createFromSpace(mOwningSpace, 2, false, true),
                    BadgeModel.createFromSpace(mSecondarySpace, 2, false, true));
            this.titleModel.setBadgeTitle(badges, this::onBadgeClicked).markDirty();
        }
        else
        {
            this.setStatusBarColor(getHeaderBgColor());
        }

        populate();
        this.applyHeaderStyle();
        // The shadow is hidden only for a solo community space whose offset is still 0 or less.
        // The scroll listener takes over after that.
        this.titleModel.toggleShadow(isSoloCommunitySpace() && scrollOffset <= 0 ? false : true);
        this.titleComponent.attachToFragment(this, mTopBarLayout);

        mRefreshLayout.setOnRefreshListener(refreshListener);

        if (mOwningSpace.isCourse())
        {
            mEmptyFeedTextView.setText(StringUtil.getStringTemplate(R.string.course_getting_started_template));
        }

        Analytics.sendGAScreen("Filtered Feed");

        return mView;
    }

    /**
     * Ignores broadcasts about other spaces. When this space has new activity but the cached
     * subspace feed belongs to another space, the badge is left as it is. For example, with owning
     * id 5, cache id 9 and new activity, the broadcast is only logged. With no new activity the
     * badge is hidden whatever the cache holds.
     */
    private void handleFeedUpdate(Bundle bundle)
    {
        long owningSpaceId = mOwningSpace.getSpaceId();
        long cacheSpaceId = FeedManager.getSubspaceFeed().getSpaceId();

        if (BundleKt.hasSpaceId(bundle, owningSpaceId))
        {
            boolean isNewActivityVisible = FeedManager.hasLocalNewActivity(owningSpaceId);

            if (isNewActivityVisible && cacheSpaceId != owningSpaceId)
            {
                Timber.d("Cached feed id is '%s', but current Space is '%s', ignoring new activity", cacheSpaceId, owningSpaceId);
            }
            else
            {
                setNewActivityVisible(isNewActivityVisible);
            }
        }
    }

    /**
     * The scroll listener is set up first. membersAdapter is created before setHeader so it exists
     * when the header inflates and hands it to the members recycler and its decoration. Two-space
     * feeds get no members header and no presence fetch.
     */
    private void setupHeavyUi()
    {
        setupScrollListener();
        mNewActivityBadge.setTitle(StringUtil.getString(R.string.new_activity));
        mNewActivityBadge.setRightIcon(R.drawable.refresh_16);

        if (mOwningSpace != null && !hasSecondarySpace())
        {
            membersAdapter = new FilteredFeedMembersAdapter(getActivity(), onlineMembers, offlineMembers, mOwningSpace, mSecondarySpace);
            setHeader(headerView);
            fetchPresenceMembers();
        }
    }

    /**
     * Badges exist only in two-space mode, so mSecondarySpace is set here. A badge id matching
     * neither space does nothing.
     */
    private void onBadgeClicked(BadgeModel model)
    {
        if (model.getId() == mOwningSpace.getSpaceId())
        {
            ContentController.selectSpaceInfoForAboutPopup(mOwningSpace).go();
        }
        else if (model.getId() == mSecondarySpace.getSpaceId())
        {
            ContentController.selectSpaceInfoForAboutPopup(mSecondarySpace).go();
        }
    }

    /**
     * Chooses the analytics type and whether the viewer counts as a member. A course the viewer
     * has not joined gives "courses", and any topic gives "topics" with member true. Any other
     * space the viewer has not joined gives "circles", and a joined non-topic space keeps "feed".
     * Space info is attached only for members.
     */
    @Override
    protected FragmentModel onCreateFragmentModel()
    {
        boolean isViewerMember = false;
        String analyticsType = "feed";

        if (isCourse())
        {
            if (!mOwningSpace.isMember())
            {
                analyticsType = "courses";
            }
            else
            {
                isViewerMember = true;
            }
        }
        else if (isTopic())
        {
            analyticsType = "topics";
            isViewerMember = true;
        }
        else if (!mOwningSpace.isMember())
        {
            analyticsType = "circles";
        }
        else
        {
            isViewerMember = true;
        }

        FragmentModel model = new FragmentModel(this, analyticsType);

        if (isViewerMember)
        {
            model.attachField("field:space_info", mOwningSpace);
        }

        // The draft context for a topic pairs the current network with the topic. Every other
        // space uses the owning and secondary spaces as they stand.
        if (isTopic())
        {
            model.attachField("field:draft_context", new DraftContext(SpaceInfo.createFromCurrentNetwork(), mOwningSpace));
        }
        else
        {
            model.attachField("field:draft_context", new DraftContext(mOwningSpace, mSecondarySpace));
        }

        return model;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Feed context 1 matches the value returned by getFeedContext.
        AppModel.getInstance().setFeedContext(1);

        if (CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse"))
        {
            MBApplication.getMainActivity().addDrawerEventListener(drawerListener);
        }

        // Refreshes on resume only when DirtyFeedUtils decides the feed needs it.
        DirtyFeedUtils.refreshFeedIfNeeded(this);
    }

    @Override
    public void onPause()
    {
        MBApplication.getMainActivity().removeDrawerEventListener(drawerListener);

        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        if (mRecyclerView != null)
        {
            // Removes the anonymous scroll listener, which touches the title model and badge,
            // before the views are torn down.
            mRecyclerView.clearOnScrollListeners();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        AppModel.getInstance().removeFromUpdateModelsList(mFeeds);
        super.onDestroy();
    }

    @Override
    protected void onUpdateFragmentView(Intent intent)
    {
        // Repaints the status bar, rebinds every feed row, refreshes if the feed is marked dirty,
        // then rebuilds the title and empty-text state.
        super.onUpdateFragmentView(intent);
        this.paintStatusBarIfNeeded();

        if (mRecyclerView != null && mRecyclerView.getAdapter() != null)
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        DirtyFeedUtils.refreshFeedIfNeeded(this);
        populate();
        updateEmptyFeedText();
    }

    /**
     * Runs after each successful load, both on the fetch path and through resetFeedToTop.
     */
    @Override
    protected void onGetFeedSuccess()
    {
        super.onGetFeedSuccess();

        updateEmptyFeedText();
        mRefreshLayout.setRefreshing(false);
        headerView.refresh();

        // The latest feed is tracked only for a single circle or course with default options, and
        // only on page 0, which means before incrementPage has run for this load.
        if ((mOwningSpace.isCircle() || mOwningSpace.isCourse()) &&
            !hasSecondarySpace() &&
            feedQueryOptions.isDefault() &&
            getPage() == 0)
        {
            FeedManager.trackDisplayedLatestFeed(mOwningSpace.getSpaceId(), mFeeds);
        }

        // Advancing here means the next page-based request asks for getPage()+1. If getPage() is 2
        // after this call, the next load requests page 3.
        incrementPage();
    }

    @Override
    protected void onGetFeedError(CommandError error)
    {
        super.onGetFeedError(error);

        // The page is not advanced on error, so a retry requests the same page.
        updateEmptyFeedText();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onFragmentResult(String key, Serializable value)
    {
        super.onFragmentResult(key, value);

        // Only the filter dialog's result is handled here. If the returned options equal the
        // current ones, nothing refreshes.
        if (key.equals(this.feedQueryRequestKey))
        {
            Timber.d("Got Feed Query Dialog Result");

            this.feedQueryRequestKey = "";

            if (this.feedQueryOptions.equals(value))
            {
                //not changed
                return;
            }

            this.feedQueryOptions = (FeedQueryOptions) value;
            // Caching the new options means the next feed opened for this space without explicit
            // options starts with them. The refresh reloads from the top, and the filter icon's
            // indicator shows the new filter count.
            FeedQueryCache.updateCachedOptions(this.mOwningSpace, this.feedQueryOptions);
            this.refreshListener.onRefresh();

            this.titleModel.setRightIconIndicator("ID:Secondary_Right_Action", this.feedQueryOptions.getFilterCount()).markDirty();
        }
    }

    //region Fetch feed

    private void onFetchFeedComplete()
    {
        this.onGetFeedSuccess();
    }

    @Override
    public void fetchFeed()
    {
        // The load-more path: it fetches the next chunk without scrolling and finishes through
        // onGetFeedSuccess.
        this.loadFeed(false, this::onFetchFeedComplete);
    }

    @Override
    public void refreshFeed()
    {
        if (mOwningSpace != null)
        {
            // For circles and courses the space profile is refetched next to the feed. A failure
            // is only logged, and success rebuilds the title through onSpaceRefetched.
            if (mOwningSpace.isCircle() || mOwningSpace.isCourse())
            {
                //update space profile
                NetworkPresenter.getSpace(this, mOwningSpace.getSpaceId(),
                        null, null, this::onSpaceRefetched, FilteredFeedFragment::logFetchError);
            }

            if (!hasSecondarySpace())
            {
                fetchPresenceMembers();
            }
        }

        // Paging state is cleared before the reload, so both fetch modes start from the top.
        // Completion goes through resetFeedToTop.
        this.resetFeedState();
        this.loadFeed(true, this::onRefreshFeedComplete);
    }

    private void onSpaceRefetched(SearchResultData searchResultData)
    {
        // Replaces the owning space with the fresh profile, then repopulates the title from it.
        mOwningSpace = new SpaceInfo(searchResultData);
        populate();
    }

    private static void logFetchError(CommandError error)
    {
        Timber.d(error.getMessage());
    }

    private void onRefreshFeedComplete()
    {
        this.resetFeedToTop();
    }

    @Override
    public boolean isRefreshing()
    {
        // Reports false before the refresh layout is bound.
        if (mRefreshLayout != null)
        {
            return mRefreshLayout.isRefreshing();
        }

        return false;
    }

    private void loadFeed(boolean scrollToTop, MNAction callback)
    {
        // Without an owning space nothing is requested, and the callback is never invoked.
        if (mOwningSpace != null)
        {
            long firstSpaceId = mOwningSpace.getSpaceId();
            Long secondSpaceId = null;

            if (hasSecondarySpace())
            {
                secondSpaceId = mSecondarySpace.getSpaceId();
            }

            // The default sort fetches 10 items by position, using mFeeds.getMaxPosition() as the
            // cursor that resetFeedState clears. Any other sort fetches 10 items by page number.
            // secondSpaceId stays null for a single-space feed.
            if (feedQueryOptions.isDefaultSort())
            {
                //sort by position
                FeedPresenter.getSpaceFeedByPosition(
                        this,
                        firstSpaceId,
                        mFeeds,
                        () -> this.loadFeedByPosition(scrollToTop, callback),
                        this::onPositionFeedError,
                        10, null, mFeeds.getMaxPosition(),
                        secondSpaceId,
                        feedQueryOptions
                );
            }
            else
            {
                FeedPresenter.getSpaceFeedByPage(
                        this,
                        firstSpaceId,
                        mFeeds,
                        () -> this.loadFeedByPage(scrollToTop, callback),
                        this::onPageFeedError,
                        getPage() + 1, 10,
                        secondSpaceId,
                        feedQueryOptions
                );
            }
        }
    }

    private void loadFeedByPosition(boolean scrollToTop, MNAction callback)
    {
        // The position path scrolls smoothly, while the page path jumps straight to the top.
        // Either path then runs the completion callback.
        if (scrollToTop)
        {
            this.smoothScrollToTop();
        }

        MNCallback.safeInvoke(callback);
    }

    private void onPositionFeedError(CommandError error)
    {
        this.onGetFeedError(error);
    }

    private void loadFeedByPage(boolean scrollToTop, MNAction callback)
    {
        if (scrollToTop)
        {
            scrollToTop();
        }

        MNCallback.safeInvoke(callback);
    }

    private void onPageFeedError(CommandError error)
    {
        this.onGetFeedError(error);
    }

    //endregion

    //region Public method fence line

    public void updateFilters(FeedQueryOptions updatedQueryOptions)
    {
        // Drops any outstanding filter-dialog request and replaces the options without writing
        // them to FeedQueryCache. It then jumps to the top and shows the spinner before
        // refreshing.
        feedQueryRequestKey = "";
        feedQueryOptions = updatedQueryOptions;
        scrollToTop();

        mRefreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    public void smoothScrollToTop()
    {
        // The hard scrollToPosition(0) 300 ms later puts the list at the top whatever state the
        // smooth scroll has reached by then.
        mRecyclerView.smoothScrollToPosition(0);
        runWithDelay(this::scrollToTopDelayed, 300);
    }

    private void scrollToTopDelayed()
    {
        mRecyclerView.scrollToPosition(0);
    }

    public boolean isFilteringTopic()
    {
        // True when either space is a topic. Each side is null-checked.
        return (mOwningSpace != null && mOwningSpace.isTopic()) || (mSecondarySpace != null && mSecondarySpace.isTopic());
    }

    //endregion

    private void resetFeedToTop()
    {
        // The new-activity badge is dismissed only for an unfiltered feed, since a filtered view
        // may not contain the new items.
        if (feedQueryOptions.isDefault())
        {
            setNewActivityVisible(false);
        }

        mLayoutManager.scrollToPositionWithOffset(0, 0);
        onGetFeedSuccess();
    }

    /**
     * Types 3 and 4 always open search. Types 1 and 2 open search for members and the about popup
     * for everyone else. Any other type does nothing.
     */
    private void onHeaderSearchClicked()
    {
        if (mOwningSpace.isAnyOfTypes(3, 4))
        {
            FragmentNavigator.showFragment(SearchAllFragment.newInstance(mOwningSpace));
        }
        else if (mOwningSpace.isAnyOfTypes(1, 2))
        {
            if (mOwningSpace.isMember())
            {
                FragmentNavigator.showFragment(SearchAllFragment.newInstance(mOwningSpace));
            }
            else
            {
                ContentController.selectSpaceInfoForAboutPopup(mOwningSpace).go();
            }
        }
    }

    /**
     * Prepares the shared draft post in AppModel. It returns true when the caller may open the
     * composer, and false when a dialog was shown instead. Non-members of type 1 or 2 spaces get a
     * join dialog whose completion runs onMembershipChanged with the given callback. Callers pass
     * a confirmation method that calls this again with null once joined.
     */
    private boolean ensureDraftPostReady(MNAction callback)
    {
        LegacyDraftPost legacyDraftPost = AppModel.getInstance().getDraftPost();

        if (mOwningSpace.isAnyOfTypes(1, 2))
        {
            if (!mOwningSpace.isMember())
            {
                DialogUtil.showJoinOwningSpaceDialog(mOwningSpace, () -> onMembershipChanged(callback));
                return false;
            }

            // Member posts carry a read-only placeholder tag for the space. Other space types get
            // a plain Tag.create tag instead.
            Tag spaceTag = Tag.from(mOwningSpace);
            spaceTag.markAsSpacePlaceholder();
            spaceTag.markAsReadOnly();
            legacyDraftPost.addTag(spaceTag);
        }
        else
        {
            legacyDraftPost.addTag(Tag.create());
        }

        // Binds tighter than ||, so this covers an owning topic or a secondary topic. A host-only
        // topic denies posting unless the user hosts that topic's parent space.
        if (isTopic() || hasSecondarySpace() && mSecondarySpace.isTopic())
        {
            SpaceInfo currentSpace = isTopic() ? mOwningSpace : mSecondarySpace;

            if (currentSpace.getTopic().isHostOnly() && !User.current().isHostOf(currentSpace.getParentSpaceId()))
            {
                DialogHelper.showHostOnlyTopicNewPostDeniedDialog(currentSpace);
                return false;
            }

            legacyDraftPost.addTag(Tag.from(currentSpace));
        }

        // Ensures the draft always ends up with a topic tag, adding a placeholder if no topic was
        // set.
        if (!legacyDraftPost.hasTopicTag())
        {
            Tag placeholderTopicTag = Tag.createTopicPlaceholder();
            legacyDraftPost.addTag(placeholderTopicTag);
        }

        return true;
    }

    private void onMembershipChanged(MNAction callback)
    {
        // Membership now allows posting, so the composer bar, drawer, title and feed rows are
        // refreshed before the pending action resumes.
        ViewHelper.showViews(composerPromptBar);
        MBApplication.getMainActivity().refreshDrawer();
        populate();
        mAdapter.notifyDataSetChanged();

        MNCallback.safeInvoke(callback);
    }

    private void openPostComposer()
    {
        LegacyDraftPost legacyDraftPost = AppModel.getInstance().getDraftPost();

        // Spaces that allow creating "tip" open the native composer. Otherwise the non-native menu
        // gets the draft's topic tag, and the draft is reset so the tags added by
        // ensureDraftPostReady do not carry over.
        if (mOwningSpace.canCreate("tip"))
        {
            FragmentNavigator.showFragment(PostFragment.create());
        }
        else
        {
            DialogHelper.showNonNativeCreateMenuDialog(mOwningSpace, legacyDraftPost.getTopicTag());
            legacyDraftPost.reset();
        }
    }

    private void fetchPresenceMembers()
    {
        long owningSpaceId = mOwningSpace.getSpaceId();
        Long secondarySpaceId = null;

        if (hasSecondarySpace())
        {
            secondarySpaceId = mSecondarySpace.getSpaceId();
        }

        // secondarySpaceId stays null for a single-space feed. Errors are only logged, so the
        // member lists keep their last contents.
        NetworkPresenter.getSpacePresenceMembers(this, owningSpaceId, secondarySpaceId, this::onPresenceMembersLoaded, FilteredFeedFragment::logPresenceError);
    }

    private void onPresenceMembersLoaded(ListData<MemberData> data)
    {
        // A member with any client is online and one with an empty clients list is offline. For
        // example, members with 2, 0 and 1 clients produce two online and one offline.
        onlineMembers.clear();
        offlineMembers.clear();

        for (MemberData memberData : data.items)
        {
            if (memberData.clients.isEmpty())
            {
                offlineMembers.add(memberData);
            }
            else
            {
                onlineMembers.add(memberData);
            }
        }

        // Notifies the members strip and the feed adapter, then recomputes the empty text, since
        // the header's layout feeds into it.
        membersAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();

        updateEmptyFeedText();
    }

    private static void logPresenceError(CommandError error)
    {
        Timber.e("Fetch presence members failure: %s", error.getMessage());
    }

    private void populate()
    {
        // The left action is a back arrow for a two-space feed. A member of a space not of type 3
        // or 4 gets the drawer, and every other case gets back-or-dismiss.
        if (mOwningSpace == null || hasSecondarySpace())
        {
            this.titleModel.setPrimaryLeftAsBack();
        }
        else
        {
            if (!mOwningSpace.isAnyOfTypes(3, 4) && mOwningSpace.isMember())
            {
                this.titleModel.setPrimaryLeftAsDrawer();
            }
            else
            {
                this.titleModel.setPrimaryLeftAsBackOrDismiss(this);
            }

            String spaceTitle = this.mOwningSpace.getSpaceTitle();
            String itemTitle = spaceTitle;

            // A single-space course whose header does not show the space title gets a generic
            // activity-feed title instead of the course name.
            if (this.mOwningSpace.isCourse() && this.mSecondarySpace == null)
            {
                if (!this.isSpaceTitleVisible())
                {
                    itemTitle = StringUtil.getString(R.string.activity_feed);
                }
            }

            this.titleModel.setTitle(itemTitle, this::onGutterTitleClicked);

            if (this.isCircle() || this.isCourse())
            {
                this.titleModel.toggleLeftItemCoachmark("ID:Primary_Left_Action", CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse"));
            }
        }

        // Every mode gets the filter icon, with an indicator showing the current filter count.
        this.titleModel.setSecondaryRightIcon(R.drawable.filter_24, this::openFilterDialog)
                       .setRightIconIndicator("ID:Secondary_Right_Action", this.feedQueryOptions.getFilterCount());

        this.updatePrimaryActions();

        this.titleComponent.renderAndPopulate();

        // Non-default options make the filter button wobble 300 ms after the title renders.
        if (!this.feedQueryOptions.isDefault())
        {
            runWithDelay(this::wobbleFilterButton, 300);
        }
    }

    private void onGutterTitleClicked(TextGutterModel model)
    {
        // The first tap scrolls to the top when the list can still scroll up. Once at the top, a
        // tap opens the about popup for types 1, 2 and 3.
        if (mRecyclerView.canScrollVertically(-1))
        {
            scrollToTop();
        }
        else
        {
            if (this.mOwningSpace != null)
            {
                int type = this.mOwningSpace.getType();
                if (type == 1 || type == 2 || type == 3)
                {
                    ContentController.selectSpaceInfoForAboutPopup(this.mOwningSpace).go();
                }
            }
        }
    }

    private void openFilterDialog(IconGutterModel model)
    {
        Timber.d("Requesting Feed Query Dialog");
        // The returned key is stored so onFragmentResult can match the dialog's answer.
        this.feedQueryRequestKey = FragmentNavigator.showFragmentForResult(FeedQueryFragment.newInstance(this.mOwningSpace, this.feedQueryOptions));
    }

    private void wobbleFilterButton()
    {
        this.titleComponent.wobbleItem("ID:Secondary_Right_Action");
    }

    private void updateEmptyFeedText()
    {
        // The empty text appears only after at least one load has finished with an empty adapter.
        // It is offset by the height of the first laid-out child, so a header row 240 px tall
        // shifts it by 240. With nothing laid out the offset is 0.
        if (mAdapter != null && mAdapter.isEmpty() && mHasLoadedAtLeastOnce)
        {
            if (mRecyclerView.getLayoutManager().getChildCount() > 0)
            {
                int headerHeight = mRecyclerView.getLayoutManager().getChildAt(0).getHeight();
                ViewHelper.alterMargins(mEmptyFeedTextView,
                                        null,
                                        null,
                                        headerHeight,
                                        null);
            }
            else
            {
                ViewHelper.alterMargins(mEmptyFeedTextView,
                                        null,
                                        null,
                                        0,
                                        null);
            }

            ViewHelper.showViews(mEmptyFeedTextView);
        }
        else
        {
            ViewHelper.removeViews(mEmptyFeedTextView);
        }
    }

    private void setupScrollListener()
    {
        // initialize(false) comes from the base class. The custom listener below is attached only
        // for solo community spaces.
        initialize(false);

        if (isSoloCommunitySpace())
        {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    scrollOffset += dy;
                    int firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    boolean shouldUpdateTitle = false;

                    // This block runs only while the first item, the header row, is visible. The
                    // header counts as hidden once the second child's top, less the members strip
                    // and composer bar heights, reaches 0 or below. For example, y 150 with strip
                    // 120 and bar 56 gives -26, so the header is hidden. That turns the shadow on
                    // and, for spaces with a space header, reveals the title.
                    if (firstVisibleItem == 0)
                    {
                        int recyclerHeight = (membersRecycler == null) ? 0 : membersRecycler.getHeight();
                        boolean headerVisible = true;

                        if (recyclerView.getChildAt(1) != null && (recyclerView.getChildAt(1).getY() - recyclerHeight - composerPromptBar.getHeight() <= 0))
                        {
                            headerVisible = false;
                        }

                        titleModel.toggleShadow(!headerVisible);

                        if (isSpaceTitleVisible())
                        {
                            titleModel.toggleCenterItemHidden("ID:Title", headerVisible);
                        }

                        shouldUpdateTitle = true;
                    }

                    if (shouldUpdateTitle)
                    {
                        titleComponent.renderAndPopulate();
                    }

                    // The badge reacts only to per-event moves larger than 15 px. Scrolling down
                    // by more than 15 hides it, scrolling up by more than 15 brings it back, and
                    // smaller deltas leave it alone.
                    if (hasNewActivity)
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
        }
    }

    private boolean isCircle()
    {
        return mOwningSpace != null && mOwningSpace.isCircle();
    }

    private boolean isCourse()
    {
        return mOwningSpace != null && mOwningSpace.isCourse();
    }

    private boolean isTopic()
    {
        return mOwningSpace != null && mOwningSpace.isTopic();
    }

    private boolean hasSecondarySpace()
    {
        return mSecondarySpace != null;
    }

    /**
     * Unlike the helpers above, this one dereferences mOwningSpace without a null check. Circles
     * always show the space header, and courses show it unless they land on the table of contents
     * by default.
     */
    private boolean isSpaceTitleVisible()
    {
        return mOwningSpace.isCircle() || (mOwningSpace.isCourse() && !mOwningSpace.isTableOfContentsDefaultLanding());
    }

    /**
     * A two-space feed always allows posting. A host-only topic needs a user who is a host, and
     * circles and courses need permission to create any of the four post kinds. Everything else is
     * allowed.
     */
    private boolean canPostInFeed()
    {
        if (hasSecondarySpace())
        {
            return true;
        }

        if (isTopic() && mOwningSpace.getTopic().isHostOnly())
        {
            return User.current().isHost();
        }

        if (isCircle() || isCourse())
        {
            return mOwningSpace.canCreateAny("tip",
                                             "article",
                                             "event",
                                             "poll");
        }

        return true;
    }

    private void updatePrimaryActions()
    {
        // Reads as (!circle && !course) || member. Search is shown to members and to non-circle,
        // non-course spaces, and non-members of circles or courses get an info icon. Both icons
        // route to onHeaderSearchClicked, which decides again by type and membership.
        if (this.mOwningSpace == null || this.hasSecondarySpace())
        {
            this.titleModel.removePrimaryRightItem();
        }
        else if (!this.isCircle() && !this.isCourse() || this.mOwningSpace.isMember())
        {
            this.titleModel.setPrimaryRightIcon(R.drawable.search_24, this::onSearchIconClicked);
        }
        else
        {
            this.titleModel.setPrimaryRightIcon(R.drawable.info_circle_24, this::onInfoIconClicked);
        }

        this.titleModel.markDirty();
    }

    private void onInfoIconClicked(IconGutterModel model)
    {
        this.onHeaderSearchClicked();
    }

    private void onSearchIconClicked(IconGutterModel model)
    {
        this.onHeaderSearchClicked();
    }

    private int getHeaderBgColor()
    {
        // Only a solo community space uses its own background colour. Every other case falls back
        // to grey.
        if (hasCustomBackground())
        {
            return mOwningSpace.getBgColor();
        }

        return ViewHelper.getColor(R.color.grey_2);
    }

    private void applyHeaderStyle()
    {
        if (hasCustomBackground())
        {
            this.titleModel.setCustomStyle(mOwningSpace.getBgColor());
        }
        else
        {
            this.titleModel.setColorStyle(1);
        }
    }

    private boolean isSoloCommunitySpace()
    {
        return !hasSecondarySpace() && mOwningSpace != null && mOwningSpace.isAnyOfTypes(1, 2);
    }

    private boolean hasCustomBackground()
    {
        return !hasSecondarySpace() && mOwningSpace != null && mOwningSpace.isAnyOfTypes(1, 2);
    }

    private void scrollToTop()
    {
        // Resets the accumulated offset along with the position, so the shadow logic starts from
        // the top again.
        scrollOffset = 0;
        mRecyclerView.scrollToPosition(0);
    }

    private void resetFeedState()
    {
        // Clears the position cursor, re-enables loading more, and resets the page, so the next
        // loadFeed starts from the first chunk in either fetch mode.
        mFeeds.clearMaxPosition();
        mFeeds.moreFeeds = true;
        resetPage();
    }

    private void setNewActivityVisible(boolean show)
    {
        // Sets the badge's visibility and the logical flag, then slides the badge in or out to
        // match.
        ViewHelper.toggleViews(show, mNewActivityBadge);
        hasNewActivity = show;

        if (hasNewActivity)
        {
            showNewActivityBadge();
        }
        else
        {
            hideNewActivityBadge();
        }
    }

    private void hideNewActivityBadge()
    {
        if (mNewActivityBadge != null && newActivityBadgeShown)
        {
            newActivityBadgeShown = false;
            // Slides the badge down by its height plus its bottom margin so it leaves the screen
            // entirely, for example 40 + 16 = 56 px. The cast requires the badge to sit in a
            // RelativeLayout.
            int margin = ((RelativeLayout.LayoutParams) mNewActivityBadge.getLayoutParams()).bottomMargin;
            mNewActivityBadge.animate().translationY(mNewActivityBadge.getHeight() + margin).setInterpolator(new AccelerateInterpolator(2)).start();
        }
    }

    private void showNewActivityBadge()
    {
        if (mNewActivityBadge != null && !newActivityBadgeShown)
        {
            newActivityBadgeShown = true;
            // Returns the badge to its resting position.
            mNewActivityBadge.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        }
    }

    @Override
    public int getFeedContext()
    {
        // This constant matches the value set in AppModel by onResume.
        return 1;
    }

    @Override
    public void setDetailBackgroundColor(int color)
    {

    }

    @Override
    public void setDetailBackgroundImage(String imageUrl)
    {

    }

    /**
     * The feed's list header. It reads and writes the fragment's fields directly, including
     * composerPromptBar, membersRecycler, the member lists and the title model.
     */
    class FilteredFeedHeader implements RecyclerViewHeader
    {
        /**
         * Set in populate. refresh does nothing while it is null.
         */
        private View mHeaderView;
        private final SpaceHeaderComponent      spaceHeaderComponent  = new SpaceHeaderComponent(new SpaceHeaderModel());
        LinearLayout extendedHeader;
        LinearLayout spaceHeader;
        View firstSpaceView;
        ButtonView joinButton;
        View askQuestionButton;
        View addPostButton;

        @Override
        public View inflate(LayoutInflater inflater)
        {
            // Besides returning the header, this assigns the fragment's composerPromptBar and
            // membersRecycler. It also expects membersAdapter to exist already.
            View headerView = inflater.inflate(R.layout.filtered_feed_title_header, (ViewGroup) mView, false);
            extendedHeader = headerView.findViewById(R.id.extended_header);
            spaceHeader = headerView.findViewById(R.id.space_header);
            joinButton = headerView.findViewById(R.id.join_button);
            composerPromptBar = headerView.findViewById(R.id.feed_composer_prompt_bar);
            addPostButton = headerView.findViewById(R.id.add_post_button);
            firstSpaceView = headerView.findViewById(R.id.first_space);
            askQuestionButton = headerView.findViewById(R.id.ask_question_button);
            membersRecycler = headerView.findViewById(R.id.members_recycler_view);

            // The members strip scrolls horizontally, and its sticky-header decoration is built
            // from the same adapter it displays.
            LinearLayoutManager layoutManager = new LinearLayoutManager(membersRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false);
            membersRecycler.setLayoutManager(layoutManager);
            HorizontalStickyHeaderDecoration headerDecorator = new HorizontalStickyHeaderDecoration(membersAdapter);

            membersRecycler.setAdapter(membersAdapter);
            membersRecycler.addItemDecoration(headerDecorator);

            return headerView;
        }

        @Override
        public void populate(View headerView)
        {
            mHeaderView = headerView;
            refresh();
        }

        public void refresh()
        {
            // Each call first removes the colour bar, space header and join button, then shows
            // only what applies to the current space. Repeated refreshes after a join or refetch
            // therefore leave no stale views behind.
            if (mHeaderView != null && mOwningSpace != null)
            {
                // The members strip is visible when either member list has entries.
                ViewHelper.toggleViews(!onlineMembers.isEmpty() || !offlineMembers.isEmpty(), membersRecycler);
                ViewHelper.removeViews(mTopicColorBar, spaceHeader, joinButton);

                int headerBgColor = getHeaderBgColor();

                setStatusBarColor(headerBgColor);
                extendedHeader.setBackgroundColor(headerBgColor);

                // Topics show a colour bar in the space's colour. Segments instead put their title
                // into the title bar.
                if (mOwningSpace.isTopic())
                {
                    ViewHelper.showViews(mTopicColorBar);
                    mTopicColorBar.setBackgroundColor(mOwningSpace.getBgColor());
                }
                else if (mOwningSpace.isSegment())
                {
                    titleModel.setTitle(mOwningSpace.getSpaceTitle()).markDirty();
                }

                if (isSpaceTitleVisible())
                {
                    spaceHeaderComponent.attachRootView(spaceHeader);
                    spaceHeaderComponent.withDefaultHorizontalMargins()
                                        .withBottomMarginRes(R.dimen.pixel_35dp)
                                        .getModel()
                                        .setSpaceInfo(mOwningSpace)
                                        .markDirty();
                    ViewHelper.showViews(spaceHeader);
                }

                // Types 1 and 2 show the join button until the viewer is a member.
                if (mOwningSpace.isAnyOfTypes(1, 2) && !mOwningSpace.isMember())
                {
                    ViewHelper.showViews(joinButton);
                    setupJoinButton(joinButton);
                }

                // A space header gives non-members 16dp of padding with no elevation, and gives
                // members none with the default elevation. Without a space header the padding is
                // 0.
                if (isSpaceTitleVisible())
                {
                    int topPadding = (mOwningSpace.isMember()) ? 0 : ViewHelper.getDimen(R.dimen.pixel_16dp);
                    ViewHelper.alterPadding(extendedHeader, null, null, null, topPadding);
                    if (mOwningSpace.isMember()) ViewHelper.setTopBarDefaultElevation(extendedHeader);
                    else ViewHelper.setElevation(extendedHeader, 0);
                }
                else
                {
                    ViewHelper.alterPadding(extendedHeader, null, null, null, 0);
                }

                composerPromptBar.setBackgroundColor(headerBgColor);

                addPostButton.setOnClickListener(this::onAddPostClicked);
                askQuestionButton.setOnClickListener(this::onAskQuestionClicked);

                // Picks the composer buttons from the create permissions. Post plus poll shows
                // both buttons with a left-rounded add-post shape. Post only or poll only shows
                // that single button fully rounded and painted with R.color.white_alpha20. Neither
                // shows no buttons.
                if (mOwningSpace.canCreateAny("tip", "article", "event") &&
                    mOwningSpace.canCreate("poll"))
                {
                    ViewHelper.showViews(firstSpaceView, addPostButton, askQuestionButton);
                    addPostButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_left_rectangle_3dp_fill));
                }
                else if (mOwningSpace.canCreateAny("tip", "article", "event"))
                {
                    addPostButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
                    ColorPainter.paint(addPostButton.getBackground(), R.color.white_alpha20);
                    ViewHelper.showViews(addPostButton);
                    ViewHelper.removeViews(firstSpaceView, askQuestionButton);
                }
                else if (mOwningSpace.canCreate("poll"))
                {
                    askQuestionButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
                    ColorPainter.paint(askQuestionButton.getBackground(), R.color.white_alpha20);
                    ViewHelper.showViews(askQuestionButton);
                    ViewHelper.removeViews(firstSpaceView, addPostButton);
                }
                else
                {
                    ViewHelper.removeViews(firstSpaceView, addPostButton, askQuestionButton);
                }

                // The whole bar follows canPostInFeed, whatever the button choice above was.
                ViewHelper.toggleViews(canPostInFeed(), composerPromptBar);
            }
        }

        private void onAddPostClicked(View view)
        {
            // If the join dialog has to be shown first, onAddPostConfirmed runs after joining and
            // repeats the check with no callback.
            if (ensureDraftPostReady(this::onAddPostConfirmed))
            {
                openPostComposer();
            }
        }

        private void onAddPostConfirmed()
        {
            if (ensureDraftPostReady(null))
            {
                openPostComposer();
            }
        }

        private void onAskQuestionClicked(View view)
        {
            if (ensureDraftPostReady(this::onAskQuestionConfirmed))
            {
                // The draft is switched to a question before the composer opens.
                AppModel.getInstance().getDraftPost().setupQuestion();
                FragmentNavigator.showFragment(new PostFragment());
            }
        }

        private void onAskQuestionConfirmed()
        {
            if (ensureDraftPostReady(null))
            {
                AppModel.getInstance().getDraftPost().setupQuestion();
                FragmentNavigator.showFragment(new PostFragment());
            }
        }

        private void setupJoinButton(View rootView)
        {
            if (mOwningSpace.isCourse())
            {
                // Courses get a templated title that includes the silo name, and everything else
                // gets a plain join title.
                joinButtonModel.setTitle(StringUtil.getStringTemplate(R.string.start_group_template, mOwningSpace.getSiloName()));
            }
            else
            {
                joinButtonModel.setTitle(StringUtil.getString(R.string.join));
            }

            joinButtonComponent.attachRootView(rootView, getLayoutInflater());

            // Without a space header above it, the button gets 16dp of top margin.
            int topMargin = !isSpaceTitleVisible() ? ViewHelper.getDimen(R.dimen.pixel_16dp) : 0;

            joinButtonComponent.withDefaultHorizontalMargins()
                               .withTopMargin(topMargin)
                               .setSpaceColor(mOwningSpace)
                               .setStyle(122)
                               .setOnClickListener(this::onJoinClicked);

            joinButtonComponent.renderAndPopulate();
        }

        private void onJoinClicked(ButtonComponent component)
        {
            // Marked busy until a success or failure callback sets it idle again.
            joinButtonModel.markBusy();

            MNConsumer<SpaceInfo> callback = this::onJoinSucceeded;

            // Circles join and then refetch the space. Other spaces join as a course and read the
            // updated space from AppModel's course state. Both paths finish in onJoinSucceeded.
            if (isCircle())
            {
                NetworkPresenter.joinCircle(
                        FilteredFeedFragment.this,
                        mOwningSpace.getSpaceId(),
                        data -> this.refetchSpace(callback, data),
                        this::onJoinCircleFailed
                );
            }
            else
            {
                NetworkPresenter.joinCourse(
                        FilteredFeedFragment.this,
                        mOwningSpace.getSpaceId(),
                        data -> this.onJoinCourseSucceeded(callback, data),
                        this::onJoinCourseFailed
                );
            }
        }

        private void onJoinSucceeded(SpaceInfo refetchedInfo)
        {
            // After joining, the composer bar, drawer, title and feed rows are refreshed, and the
            // button goes back to idle.
            ToastUtil.showDefault(R.string.joined);

            ViewHelper.showViews(composerPromptBar);
            MBApplication.getMainActivity().refreshDrawer();
            FilteredFeedFragment.this.populate();
            mAdapter.notifyDataSetChanged();

            joinButtonModel.markIdle();
        }

        private void refetchSpace(MNConsumer<SpaceInfo> callback, UserData data)
        {
            // A refetch failure still completes the join flow, passing the current mOwningSpace,
            // so the UI updates either way.
            mOwningSpace.refetch(callback, error -> this.onRefetchFailed(callback, error));
        }

        private void onRefetchFailed(MNConsumer<SpaceInfo> callback, CommandError error)
        {
            callback.accept(mOwningSpace);
        }

        private void onJoinCircleFailed(CommandError error)
        {
            // The button becomes usable again and the failure is only logged, with no message
            // shown.
            joinButtonModel.markIdle();
            Timber.e("Join Circle Failed: %s", error.getMessage());
        }

        private void onJoinCourseSucceeded(MNConsumer<SpaceInfo> callback, UserData data)
        {
            // Replaces the owning space with the SpaceInfo from AppModel's state for this course
            // id, then hands it to the success callback.
            mOwningSpace = AppModel.getInstance().getCurrentCourseState(mOwningSpace.getSpaceId()).getSpaceInfo();
            callback.accept(mOwningSpace);
        }

        private void onJoinCourseFailed(CommandError error)
        {
            joinButtonModel.markIdle();
            Timber.e("Join Course Failed: %s", error.getMessage());
        }
    }
}
