/*
 * Shows one paginated list of groups, circles or courses, chosen by mGroupType and narrowed by
 * mTarget. onCreateView binds the views, sets the empty-list message and starts the inner
 * adapter's first load. The adapter's fetchMoreItems picks one NetworkPresenter request for each
 * type and target pair, and every result callback funnels into onFetchSuccess or onFetchFail. On
 * the first page the adapter also asks a parent GroupsFragment to refresh the user, and
 * refreshIfReady redraws only once the view exists, the parent is idle and no load is pending. For
 * target 3, a local payment broadcast registered in onResume and removed in onPause reloads the
 * list.
 */
package com.syrino.android.views.fragments;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.DiscoveryGroup;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.adapters.DiscoveryAdapter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.holders.DiscoveryViewHolder;
import com.syrino.android.views.holders.GroupMemberViewHolder;
import com.syrino.android.views.holders.NonGroupMemberViewHolder;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.SwipeRefreshWithOverscroll;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.workitdaily.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import timber.log.Timber;

public class GroupsListFragment extends MBFragment
{
    /**
     * View-type codes returned by getItemViewType and switched on when holders are built and
     * bound; buildViewHolder sends INVALID to its default branch, a non-member holder.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType
    {
        int INVALID = 0;
        int MEMBER = 1;
        int NON_MEMBER = 2;
        int CAROUSEL = 3;
    }

    /**
     * Read as 1 for courses and any other value for circles when the empty text and fragment model
     * are set up, but fetchMoreItems only issues requests for 0 or 1.
     */
    protected int mGroupType;
    /**
     * Picks both the request in fetchMoreItems and the empty-list message; a value of 3 also turns
     * on the payment receiver.
     */
    protected int mTarget;
    /**
     * Kept so getView can return the inflated root.
     */
    private View mView;
    /**
     * Holds the receiver registered in onResume so onPause unregisters that same instance.
     */
    private BroadcastReceiver paymentReceiver;

    @BindView(R.id.recyclerview) MBRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview) CustomTextView mEmptyListText;
    @BindView(R.id.pull_refresh_layout) SwipeRefreshWithOverscroll mRefreshLayout;
    /**
     * Created anew on each onCreateView, so each view gets a fresh adapter and an empty item list.
     */
    private GroupListAdapter groupListAdapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        mView = inflater.inflate(com.syrino.android.R.layout.groups_list_fragment, container, false);
        // The bound fields below are null until this call, so binding must come before any of them
        // is used.
        mUnbinder = ButterKnife.bind(this, mView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        groupListAdapter = new GroupListAdapter();
        mRecyclerView.setAdapter(groupListAdapter);

        String groupName;
        // Group type 1 lists courses, otherwise circles
        if (mGroupType == 1)
        {
            groupName = Community.current().getCourseSiloPluralName();
        }
        else
        {
            groupName = Community.current().getCircleSiloPluralName();
        }

        // Targets 0 and 1 share the top-groups message, 2 gets nearby and 4 gets new, while 3 and
        // any other value fall to the your-groups message; for example, target 4 on a courses list
        // fills the new-groups template with the course plural name.
        String emptyMessage;
        switch (mTarget)
        {
            case 0:
            case 1:
                emptyMessage = StringUtil.getStringTemplate(com.syrino.android.R.string.no_top_groups_template, groupName);
                break;
            case 2:
                emptyMessage = StringUtil.getStringTemplate(com.syrino.android.R.string.no_nearby_groups_template, groupName);
                break;
            case 4:
                emptyMessage = StringUtil.getStringTemplate(com.syrino.android.R.string.no_new_groups_template, groupName);
                break;
            default:
                emptyMessage = StringUtil.getStringTemplate(com.syrino.android.R.string.no_your_groups_template, groupName);
                break;
        }

        mEmptyListText.setText(emptyMessage);

        // A pull-to-refresh gesture reloads through reloadOnRefresh rather than calling refresh
        // directly.
        mRefreshLayout.setOnRefreshListener(() -> reloadOnRefresh());

        // Starts the first-page load as soon as the view is built.
        groupListAdapter.refresh();
        return mView;
    }

    private void reloadOnRefresh()
    {
        // Hides the adapter spinner while the pull indicator shows progress; every fetch outcome
        // turns it back on with showSpinner(true).
        groupListAdapter.showSpinner(false);
        groupListAdapter.refresh();
    }

    @Override
    protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this, mGroupType == 1
                ? "courses"
                : "circles");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Target 3 is the current user's own groups
        if (mTarget == 3)
        {
            // Registered only for target 3, and onPause unregisters under the same test, so
            // registration and removal stay paired.
            paymentReceiver = BroadcastUtil.registerLocalReceiver(this,
                    "event:data:payment_success",
                    (bundle) -> onPaymentSuccess(bundle));
        }
    }

    /**
     * Shows the pull indicator and clears the list at once, then asks for a fresh load 2000 ms
     * later; the bundle is not read.
     */
    private void onPaymentSuccess(Bundle bundle)
    {
        Timber.d("Refreshing YOURS tab after purchase");
        mRefreshLayout.setRefreshing(true);
        groupListAdapter.reset();
        runWithDelay(() -> reloadAfterPurchase(), 2000L);
    }

    private void reloadAfterPurchase()
    {
        groupListAdapter.refresh();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mTarget == 3)
        {
            BroadcastUtil.unregisterLocalReceiver(this, paymentReceiver);
        }
    }

    /**
     * Returns the root saved in onCreateView instead of the view the base class tracks.
     */
    @Override
    public View getView()
    {
        return mView;
    }

    public void scrollToTop()
    {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Called after each fetch outcome, so the empty text appears only when the adapter holds no
     * items at all.
     */
    private void updateEmptyView()
    {
        if (groupListAdapter.getItems().isEmpty())
        {
            ViewHelper.showViews(mEmptyListText);
        }
        else
        {
            ViewHelper.removeViews(mEmptyListText);
        }
    }

    /**
     * Any parent other than a GroupsFragment, or none, counts as not busy, so it never blocks a
     * redraw.
     */
    private boolean isParentBusy()
    {
        return getParentFragment() instanceof GroupsFragment && ((GroupsFragment)getParentFragment()).isRefreshing();
    }

    /**
     * Turns paginated SearchResultData items into member, non-member or carousel rows and reports
     * each page result back to the fragment views.
     */
    private class GroupListAdapter extends PaginatedRecyclerViewAdapter
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return buildViewHolder(parent, viewType);
        }

        public ViewHolder buildViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType)
            {
                case ItemType.MEMBER:
                    return new GroupMemberViewHolder(inflater.inflate(com.syrino.android.R.layout.member_group_list_item, parent, false), groupListAdapter);
                case ItemType.CAROUSEL:
                    // The carousel gets a bare FrameLayout, which its holder fills in its own
                    // constructor.
                    return new CarouselViewHolder(new FrameLayout(parent.getContext()));
                case ItemType.NON_MEMBER:
                default:
                    return new NonGroupMemberViewHolder(inflater.inflate(com.syrino.android.R.layout.non_member_group_list_item, parent, false), groupListAdapter);
            }
        }

        @Override
        public void onBindPaginatedViewHolder(ViewHolder holder, int pos)
        {
            // Every item is cast to SearchResultData, so the list must hold only that type.
            SearchResultData searchResultData = (SearchResultData) getItems().get(pos);

            // An INVALID row matches no case and is left unbound.
            switch (getItemViewType(pos))
            {
                case ItemType.MEMBER:
                    ((GroupMemberViewHolder) holder).bind(searchResultData);
                    break;
                case ItemType.NON_MEMBER:
                    ((NonGroupMemberViewHolder) holder).bind(searchResultData);
                    break;
                case ItemType.CAROUSEL:
                    ((CarouselViewHolder) holder).bind(searchResultData);
                    break;
            }

            // Only the last position gets a 20dp bottom margin; every other row is set back to 0
            // so a recycled holder that was once last loses the extra space. With 10 rows, only
            // position 9 gets the margin.
            ViewHelper.alterMargins(holder.itemView,null,null,null,
                pos == getItemCount() - 1 ? ViewHelper.getDimen(com.syrino.android.R.dimen.pixel_20dp) : 0);
        }

        @Override
        protected void fetchMoreItems()
        {
            // The first page has two pending jobs, the parent user refresh and the list request,
            // and both of them end in refreshIfReady, so the list redraws only when its checks
            // pass.
            if (getPage() == 1)
            {
                // The result is checked with instanceof before use, so a parent of any other type
                // skips the user refresh.
                MBFragment parent = HackUtil.magicCast(getParentFragment());
                if (parent instanceof GroupsFragment)
                {
                    ((GroupsFragment)parent).refreshUser(this::onParentReady, this::onParentFailed);
                }
            }
            // Group type 0 is circles, 1 is courses; target 0 all, 1 top, 2 nearby, 3 own, 4 newest
            switch (mGroupType)
            {
                // Circles; an unknown target hits the empty default and starts no request, so no
                // callback runs.
                case 0:
                    switch (mTarget)
                    {
                        case 0:
                            NetworkPresenter.getAllCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onAllCirclesFetched, this::onAllCirclesFailed);
                            break;
                        case 1:
                            NetworkPresenter.getTopCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onTopCirclesFetched, this::onTopCirclesFailed);
                            break;
                        case 2:
                            NetworkPresenter.getNearbyCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onNearbyCirclesFetched, this::onNearbyCirclesFailed);
                            break;
                        case 4:
                            NetworkPresenter.getNewestCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onNewestCirclesFetched, this::onNewestCirclesFailed);
                            break;
                        case 3:
                            NetworkPresenter.getCurrentUserCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onMyCirclesFetched, this::onMyCirclesFailed);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    // Courses use the same target mapping as circles, and an unlisted target
                    // likewise starts no request.
                    switch (mTarget)
                    {
                        case 0:
                            NetworkPresenter.getAllCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onAllCoursesFetched, this::onAllCoursesFailed);
                            break;
                        case 1:
                            NetworkPresenter.getTopCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onTopCoursesFetched, this::onTopCoursesFailed);
                            break;
                        case 2:
                            NetworkPresenter.getNearbyCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onNearbyCoursesFetched, this::onNearbyCoursesFailed);
                            break;
                        case 4:
                            NetworkPresenter.getNewestCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onNewestCoursesFetched, this::onNewestCoursesFailed);
                            break;
                        case 3:
                            NetworkPresenter.getCurrentUserCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onMyCoursesFetched, this::onMyCoursesFailed);
                            break;
                    }
                    break;
            }
        }

        private void onParentReady()
        {
            refreshIfReady();
        }

        /**
         * A failed parent refresh is handled the same way as a failed list request.
         */
        private void onParentFailed(CommandError error)
        {
            onFetchFail(error);
        }

        /**
         * Each success callback passes listData.items unchanged to onFetchSuccess; they differ
         * only in which request they answer.
         */
        private void onAllCirclesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        /**
         * Each failure callback forwards the error to onFetchFail without changes.
         */
        private void onAllCirclesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onTopCirclesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onTopCirclesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onNearbyCirclesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onNearbyCirclesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onNewestCirclesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onNewestCirclesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onMyCirclesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onMyCirclesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onAllCoursesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onAllCoursesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onTopCoursesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onTopCoursesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onNearbyCoursesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onNearbyCoursesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onNewestCoursesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onNewestCoursesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onMyCoursesFetched(ListData listData)
        {
            onFetchSuccess(listData.items);
        }

        private void onMyCoursesFailed(CommandError error)
        {
            onFetchFail(error);
        }

        @Override
        public int getItemViewType(int position)
        {
            // Any position at or past the item count, including every position of an empty list,
            // gets INVALID.
            if (getItems().isEmpty() || position >= getItems().size())
            {
                return ItemType.INVALID;
            }

            SearchResultData searchResultData = (SearchResultData) getItems().get(position);
            // Gallery items take precedence; all other items are split by the membership flag that
            // SpaceInfo reads from the result.
            if (searchResultData.isGallery())
            {
                return ItemType.CAROUSEL;
            }
            else
            {
                SpaceInfo pillarModel = new SpaceInfo(searchResultData);
                return pillarModel.isMember() ? ItemType.MEMBER : ItemType.NON_MEMBER;
            }
        }

        @Override
        protected void onFetchSuccess(List gpsList)
        {
            super.onFetchSuccess(gpsList, false);
            // Later pages redraw straight away, while page 1 defers to refreshIfReady so it can
            // wait for the parent refresh.
            if (getPage() != 1)
            {
                updateEmptyView();
                mRefreshLayout.setRefreshing(false);
                showSpinner(true);
                notifyDataSetChanged();
            }
            else
            {
                refreshIfReady();
            }
        }

        @Override
        protected void onFetchFail(CommandError error)
        {
            // A failure resets the empty text, pull indicator and spinner but does not notify the
            // adapter, so rows already shown stay in place.
            super.onFetchFail(error);
            updateEmptyView();
            mRefreshLayout.setRefreshing(false);
            showSpinner(true);
        }

        private void refreshIfReady()
        {
            // All three checks must hold, so whichever of the two first-page jobs finishes last is
            // the one that performs the redraw.
            if(isViewAvailable() && !isParentBusy() && !isLoading())
            {
                updateEmptyView();
                mRefreshLayout.setRefreshing(false);
                showSpinner(true);
                notifyDataSetChanged();
            }
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            // Every request in fetchMoreItems asks for pages of 10 items.
            return 10;
        }
    }

    /**
     * Shows a gallery result as a horizontal discovery row by driving one DiscoveryViewHolder
     * through its own DiscoveryAdapter.
     */
    public class CarouselViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
    {
        public FrameLayout mContainer;
        public SpinnerView mSpinner;
        public RelativeLayout mContainerLayout;

        public DiscoveryViewHolder mViewHolder;
        public DiscoveryAdapter mCarouselAdapter;
        public DiscoveryGroup mCarouselContainer;


        public CarouselViewHolder(View itemView)
        {
            super(itemView);
            // The item view must be a FrameLayout; buildViewHolder always passes one here.
            mContainer = HackUtil.magicCast(itemView);
            mSpinner = new SpinnerView(itemView.getContext());
            // The inflated layout is added before the spinner, so the spinner, as the later child
            // of the FrameLayout, draws on top of it.
            mContainerLayout = HackUtil.magicCast(LayoutInflater.from(itemView.getContext()).inflate(com.syrino.android.R.layout.discovery_all_item,mContainer,false));
            mContainer.addView(mContainerLayout);
            mContainer.addView(mSpinner);

            mViewHolder = new DiscoveryViewHolder(mContainerLayout, new DiscoveryAdapter.SpacesItemDecoration(), SpaceInfo.createFromCurrentNetwork());
            // Both the adapter and the holder are created once per holder and reused on every
            // bind.
            mCarouselAdapter = new DiscoveryAdapter(GroupsListFragment.this, SpaceInfo.createFromCurrentNetwork());
        }

        @Override
        public View getLoadingView()
        {
            return mSpinner;
        }

        @Override
        public View getContentView()
        {
            return mContainer;
        }

        public void bind(SearchResultData groupModel)
        {
            // A non-gallery item is logged and skipped, so the holder keeps whatever it showed
            // before.
            if (!groupModel.isGallery())
            {
                Timber.w("Attempted to bind Search Result Type [%s] to a Carousel View Holder!", groupModel.getType());
                return;
            }

            mCarouselContainer = new DiscoveryGroup(groupModel.gallery);
            mCarouselAdapter.setResultList(HackUtil.createList(groupModel.gallery));
            mCarouselAdapter.setLoading(false);

            // The holder is bound directly at position 0, since this row holds a single discovery
            // view.
            mCarouselAdapter.onBindViewHolder(mViewHolder, 0);
        }
    }
}
