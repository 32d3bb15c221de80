/*
 * Shows a paged list of members whose source depends on a list type passed through the fragment
 * arguments. Each static factory packs a title, the type and that type's data into a Bundle.
 * onCreateView reads them back, turns location lists into an empty INVALID list when the community
 * feature is off, trims any initial list to whole pages of ten and sets up the inner adapter. The
 * adapter's fetchMoreItems picks a NetworkPresenter call by mType, and every success or failure
 * callback feeds onFetchSuccess or onFetchFail. The row expansion state is held in the fragment
 * and shared by all rows.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.component.content.MemberListModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.MemberList;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.query.MemberQueryOptions;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.content.MemberListComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.workitdaily.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@FeedNavigation
public class GeneralMembersListFragment extends MBFragment
{
    /**
     * Read from the "type" argument in onCreateView and possibly forced to INVALID there; it then
     * picks the empty text, whether paging is stopped, and which request fetchMoreItems sends.
     */
    @ListType private int mType;
    /**
     * Set only when an "id" argument exists (forAssociation). FOLLOWED, FOLLOWING and NEARBY
     * requests send it, so for other factories it stays 0.
     */
    private long memberId;
    /**
     * Set for INSTRUCTORS and both filter types; for other types it stays 0 but is still used to
     * look up the course state.
     */
    private long mSpaceId;
    private long mPostId;
    /**
     * Comes from the current course state for mSpaceId and is null when there is none; rows then
     * fall back to SpaceInfo.createFromCurrentNetwork().
     */
    private SpaceInfo spaceInfo;
    private MemberQueryOptions memberFilter;

    @BindView(R.id.top_bar_layout) ConstraintLayout mTopBarLayout;
    @BindView(R.id.recyclerview) MBRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview) CustomTextView mEmptyListText;

    private RecyclerViewAdapter adapter;
    /**
     * Position of the one row drawn expanded; -1 means no row matches, so every row binds
     * collapsed.
     */
    private int expandedPosition = -1;

    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    /**
     * Source-retained int constants that act as a typedef for mType and the factory parameters;
     * the chosen value travels in the "type" argument.
     */
    @Retention( RetentionPolicy.SOURCE )
    public @interface ListType {
        int INVALID = -1;
        int PRE_FETCHED = 0;
        int FOLLOWED = 1;
        int FOLLOWING = 2;
        int REFERRED = 3;
        int PROFESSION = 4;
        int LOCATION = 5;
        int NEARBY = 6;
        int INSTRUCTORS = 7;
        int BY_SPACE_MEMBER_FILTER = 8;
        int BY_BUNDLE_MEMBER_FILTER = 9;
    }

    /**
     * The list is shown exactly as given: onCreateView marks the adapter as having no more pages,
     * so no request is made.
     */
    public static GeneralMembersListFragment fromPreFetchedList(MemberList members, String title)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("members", members);
        bundle.putSerializable("title", title);
        bundle.putSerializable("type", ListType.PRE_FETCHED);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resumes a list that was partly loaded elsewhere; the stored initial page counts only full
     * pages of ten, and onCreateView drops the members past them.
     */
    public static GeneralMembersListFragment fromInitialList( MemberList members, String title, @ListType int type)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("members", members);
        bundle.putSerializable("title", title);
        bundle.putSerializable("type", type);
        // Integer division counts full pages: 25 members give 2, 9 members give 0. members.members
        // must not be null, or this throws.
        int page = members.members.size() / 10;
        bundle.putSerializable("initial_page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The id is boxed into a Long by putSerializable, which is why onCreateView can read it back
     * with getLong.
     */
    public static GeneralMembersListFragment forAssociation(long id, String title, @ListType int type)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("id", id);
        bundle.putSerializable("title", title);
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * spaceId is only used to find the course state for row colors; the request itself sends
     * postId.
     */
    public static GeneralMembersListFragment forCourseInstructors(String title, long spaceId, long postId)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("type", ListType.INSTRUCTORS);
        bundle.putLong("space_id", spaceId);
        bundle.putLong("post_id", postId);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Differs from forBundleMembersFiltered only in the type, which sends the fetch to
     * getSpaceAllMembers instead of getBundlesMembers.
     */
    public static GeneralMembersListFragment forSpaceMembersFiltered(String title, long spaceId, MemberQueryOptions memberFilter)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("type", ListType.BY_SPACE_MEMBER_FILTER);
        bundle.putLong("space_id", spaceId);
        bundle.putSerializable("member_filter", memberFilter);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static GeneralMembersListFragment forBundleMembersFiltered(String title, long spaceId, MemberQueryOptions memberFilter)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("title", title);
        bundle.putSerializable("type", ListType.BY_BUNDLE_MEMBER_FILTER);
        bundle.putLong("space_id", spaceId);
        bundle.putSerializable("member_filter", memberFilter);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.syrino.android.R.layout.members_list_fragment, container, false);

        mUnbinder = ButterKnife.bind(this, v);

        // The type was stored with putSerializable as an Integer, so getInt returns it; a missing
        // "type" key would read as 0, which is PRE_FETCHED.
        String title = (String) getArguments().getSerializable("title");
        mType = getArguments().getInt("type");

        // Feature 10 gates the location based lists
        if ( !Community.current().isFeatureEnabled(10))
        {
            // Both location-based types become INVALID with their members removed, so the adapter
            // starts empty, never pages, and shows the no-location text.
            if (mType == ListType.NEARBY || mType == ListType.LOCATION) {
                DialogHelper.showErrorDialog(com.syrino.android.R.string.error_location_feature_disabled_template);
                mType = ListType.INVALID;

                if(getArguments() != null) {
                    getArguments().remove("members");
                }
            }
        }

        List<MemberData> members = null;
        // Factories other than fromPreFetchedList and fromInitialList store no members.
        if(getArguments().getSerializable("members") != null)
        {
            members = ((MemberList)getArguments().getSerializable("members")).members;
        }
        if(members == null)
        {
            //Main list to be filled in async
            members = new ArrayList<>();
        }
        // Members past the last full page are dropped here, because the first fetch returns them
        // again as part of the resumed page.
        if(getArguments().getSerializable("initial_page") != null && mType != ListType.PRE_FETCHED)
        {
            // Example: initial_page 2 with 25 members keeps items 0 to 19; Math.min keeps a
            // shorter list whole. The new ArrayList copies the subList view instead of keeping it.
            int fullPages = (Integer) getArguments().getSerializable("initial_page");
            members = new ArrayList<>(members.subList(0, Math.min(members.size(), fullPages * 10)));
        }
        if(getArguments().getSerializable("id") != null)
        {
            memberId = getArguments().getLong("id");
        }
        if(mType == ListType.INSTRUCTORS)
        {
            mSpaceId = getArguments().getLong("space_id");
            mPostId = getArguments().getLong("post_id");
        }
        if(mType == ListType.BY_SPACE_MEMBER_FILTER || mType == ListType.BY_BUNDLE_MEMBER_FILTER)
        {
            mSpaceId = getArguments().getLong("space_id");
            memberFilter = (MemberQueryOptions) getArguments().getSerializable("member_filter");
        }

        // The title goes through HtmlUtil.stripHtml and then Html.fromHtml, so the header gets a
        // plain String.
        titleModel.setTitle(Html.fromHtml(HtmlUtil.stripHtml(title)).toString())
                .setColorStyle(1);
        titleComponent.attachToFragment(this, mTopBarLayout);

        // For types that never set mSpaceId the lookup uses 0.
        CourseState courseState = AppModel.getInstance().getCurrentCourseState(mSpaceId);
        if ( courseState != null )
        {
            spaceInfo = courseState.getSpaceInfo();
        }

        adapter = new RecyclerViewAdapter();
        adapter.setItems(members);
        // Stops paging for lists that must not fetch; PRE_FETCHED is also answered with an empty
        // success in fetchMoreItems if a fetch still happens.
        if(mType == ListType.PRE_FETCHED || mType == ListType.INVALID)
        {
            adapter.markNoMore();
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(adapter);

        // The page is applied after the adapter is attached, so paging resumes after the trimmed
        // members; fromPreFetchedList never sets this key.
        if(getArguments().getSerializable("initial_page") != null)
        {
            adapter.setInitialPage((Integer) getArguments().getSerializable("initial_page"));
        }

        // PRE_FETCHED, PROFESSION, LOCATION, NEARBY and INSTRUCTORS have no text set here and keep
        // whatever the layout holds.
        switch ( mType )
        {
            case ListType.INVALID:
                mEmptyListText.setText(StringUtil.getString(com.syrino.android.R.string.no_location_template));
                break;
            case ListType.PRE_FETCHED:
                break;
            case ListType.FOLLOWED:
                mEmptyListText.setText(StringUtil.getString(com.syrino.android.R.string.no_following_members));
                break;
            case ListType.FOLLOWING:
                mEmptyListText.setText(StringUtil.getString(com.syrino.android.R.string.no_members_follow_you));
                break;
            case ListType.REFERRED:
                mEmptyListText.setText(StringUtil.getString(com.syrino.android.R.string.no_referred_members));
                break;
            case ListType.BY_SPACE_MEMBER_FILTER:
            case ListType.BY_BUNDLE_MEMBER_FILTER:
                mEmptyListText.setText( StringUtil.getString( com.syrino.android.R.string.no_members));
                break;
        }

        // The empty text starts out of view. onFetchSuccess toggles it once the adapter knows
        // whether it holds any items. A list that never fetches is toggled here instead.
        ViewHelper.removeViews( mEmptyListText );
        if(mType == ListType.PRE_FETCHED || mType == ListType.INVALID)
        {
            ViewHelper.toggleViews(adapter.getItems().isEmpty(), mEmptyListText);
        }

        return v;
    }

    @Override
    protected FragmentModel onCreateFragmentModel() {
        // Describes this screen to the base fragment under the name "members".
        return new FragmentModel(this, "members");
    }

    protected void back()
    {
        // Logs the step, then leaves the screen through the shared navigator rather than finishing
        // it here.
        Timber.d("Navigating Back...");
        FragmentNavigator.handleBackPressed();
    }

    /**
     * An inner, non-static adapter, so it reads the fragment's mType, memberId, mPostId, mSpaceId,
     * memberFilter, spaceInfo and expandedPosition directly.
     */
    private class RecyclerViewAdapter extends PaginatedRecyclerViewAdapter
    {
        public class ViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
        {
            /**
             * Each holder owns its own model and component pair; binding rewrites the model
             * instead of making a new one.
             */
            private MemberListModel memberModel = new MemberListModel();
            private MemberListComponent memberComponent = new MemberListComponent(memberModel);

            public ViewHolder(View itemView)
            {
                super(itemView);
                memberComponent.attachRootView(itemView, getLayoutInflater());
                // Space color is applied only when spaceInfo exists at the moment the holder is
                // created.
                if ( spaceInfo != null )
                {
                    memberComponent.setSpaceColor( spaceInfo );
                }
            }

            @Override
            public View getLoadingView()
            {
                // The paginated base uses the loading view and the content view to switch between
                // its loading row and a member row.
                return memberComponent.getProgressBar();
            }

            @Override
            public View getContentView()
            {
                return memberComponent.getContentLayout();
            }
        }

        @Override
        public void onBindPaginatedViewHolder(PaginatedRecyclerViewAdapter.ViewHolder viewHolder, int position)
        {
            bindMemberViewHolder((ViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createMemberViewHolder(parent, viewType);
        }

        public ViewHolder createMemberViewHolder(ViewGroup parent, int viewType)
        {
            View layout = LayoutInflater.from(parent.getContext()).inflate(com.syrino.android.R.layout.component_member_list_item, parent, false);
            return new ViewHolder(layout);
        }

        public void bindMemberViewHolder(ViewHolder holder, int position)
        {
            // Assumes every item in mItems is a MemberData, as the fetch callbacks and factories
            // supply; any other type throws on this cast.
            MemberData member = (MemberData) mItems.get(position);

            // spaceInfo is used only when present and valid; otherwise the current network's space
            // info is used. markDirty makes renderAndPopulate draw the new state.
            holder.memberModel.setMember(member, spaceInfo != null && spaceInfo.isValid() ? spaceInfo : SpaceInfo.createFromCurrentNetwork())
                    .setExpanded(expandedPosition == position)
                    .markDirty();

            // The lambda keeps the position from this bind; notifyItemChanged rebinds the row,
            // which refreshes it.
            holder.memberComponent.setOnExpandedListener((component) -> onMemberExpanded(position, component))
                    .renderAndPopulate();
        }

        /**
         * Example: expandedPosition 3 and a tap on row 5 refreshes row 3 so it collapses, stores 5
         * and refreshes row 5 so it expands. Tapping row 5 again keeps it expanded and only
         * refreshes it.
         */
        private void onMemberExpanded(int position, MemberListComponent component)
        {
            if (expandedPosition != position )
            {
                notifyItemChanged(expandedPosition);
            }

            expandedPosition = position;

            notifyItemChanged(position);
        }

        @Override
        protected void onFetchSuccess(List response)
        {
            // The base class updates the items first, so the empty check below sees the list after
            // the new page.
            super.onFetchSuccess(response);

            ViewHelper.toggleViews(adapter.getItems().isEmpty(), mEmptyListText);
        }

        @Override
        protected void fetchMoreItems()
        {
            // INVALID has no case and sends no request; PRE_FETCHED answers at once with an empty
            // success.
            switch(mType)
            {
                case ListType.PRE_FETCHED:
                    onFetchSuccess(null);
                    break;
                case ListType.REFERRED:
                    NetworkPresenter.getReferredMembers(
                            GeneralMembersListFragment.this, getPage(),
                            getNumberPerPageForFetch(),
                            this::onReferredMembersFetched,
                            this::onReferredMembersFailed);
                    break;

                case ListType.FOLLOWED:
                    NetworkPresenter.getFollowedMembers(
                            GeneralMembersListFragment.this, memberId, getPage(),
                            getNumberPerPageForFetch(),
                            this::onFollowedMembersFetched,
                            this::onFollowedMembersFailed);
                    break;
                case ListType.FOLLOWING:
                    NetworkPresenter.getFollowingMembers(
                            GeneralMembersListFragment.this, memberId, getPage(),
                            getNumberPerPageForFetch(),
                            this::onFollowingMembersFetched,
                            this::onFollowingMembersFailed);
                    break;
                case ListType.PROFESSION:
                    // Uses the signed-in user's segment id, not memberId.
                    NetworkPresenter.getSpaceMembersByProfession(
                            GeneralMembersListFragment.this,
                            User.current().getSegmentId(), getPage(),
                            getNumberPerPageForFetch(),
                            this::onProfessionMembersFetched,
                            this::onProfessionMembersFailed);
                    break;
                case ListType.LOCATION:
                    // LOCATION asks for members near the signed-in user, while NEARBY below asks
                    // for members near memberId through a different call.
                    NetworkPresenter.getNearbyMember(
                            GeneralMembersListFragment.this,
                            User.current().getId(),
                            getPage(),
                            getNumberPerPageForFetch(),
                            this::onNearbyMembersFetched,
                            this::onNearbyMembersFailed);
                    break;
                case ListType.NEARBY:
                    NetworkPresenter.getMembersNearMember(
                            GeneralMembersListFragment.this,
                            memberId,
                            getPage(),
                            getNumberPerPageForFetch(),
                            null,
                            this::onMembersNearMemberFetched,
                            this::onMembersNearMemberFailed);
                    break;
                case ListType.INSTRUCTORS:
                    // Only mPostId is sent; mSpaceId is not part of this request.
                    NetworkPresenter.getInstructors(
                            GeneralMembersListFragment.this,
                            mPostId,
                            getPage(),
                            getNumberPerPageForFetch(),
                            this::onInstructorsFetched,
                            this::onInstructorsFailed);
                    break;
                case ListType.BY_SPACE_MEMBER_FILTER:
                    // The space request also sends memberFilter; the null argument is passed
                    // as-is.
                    NetworkPresenter.getSpaceAllMembers(
                            GeneralMembersListFragment.this,
                            mSpaceId,
                            getPage(),
                            getNumberPerPageForFetch(),
                            null,
                            memberFilter,
                            this::onSpaceMembersFetched,
                            this::onSpaceMembersFailed);
                    break;
                case ListType.BY_BUNDLE_MEMBER_FILTER:
                    NetworkPresenter.getBundlesMembers(
                            GeneralMembersListFragment.this,
                            mSpaceId,
                            getPage(),
                            getNumberPerPageForFetch(),
                            memberFilter,
                            this::onBundleMembersFetched,
                            this::onBundleMembersFailed);
                    break;
            }
        }

        /*
         * Section: Member Callbacks
         *
         * Get/Search by members, instructors, or bundle filters
         */

        private void onFollowedMembersFetched(ListData data)
        {
            // Every success callback in this section only unwraps data.items into onFetchSuccess,
            // and every failure callback hands the error to onFetchFail, so all list types page
            // the same way.
            onFetchSuccess(data.items);
        }

        private void onFollowedMembersFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onFollowingMembersFetched(ListData data)
        {
            onFetchSuccess(data.items);
        }

        private void onFollowingMembersFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onReferredMembersFetched(ListData data)
        {
            onFetchSuccess(data.items);
        }

        private void onReferredMembersFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onProfessionMembersFetched(ListData data)
        {
            onFetchSuccess(data.items);
        }

        private void onProfessionMembersFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onNearbyMembersFetched(ListData data)
        {
            onFetchSuccess(data.items);
        }

        private void onNearbyMembersFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onMembersNearMemberFetched(ListData data) {
            onFetchSuccess(data.items);
        }

        private void onMembersNearMemberFailed(CommandError error) {
            onFetchFail(error);
        }

        private void onInstructorsFetched(ListData data)
        {
            onFetchSuccess(data.items);
        }

        private void onInstructorsFailed(CommandError error)
        {
            onFetchFail(error);
        }

        private void onSpaceMembersFetched(ListData data)
        {
            onFetchSuccess(data.items);
        }

        private void onSpaceMembersFailed(CommandError error)
        {
            onFetchFail(error);
        }


        private void onBundleMembersFetched(ListData data)
        {
            onFetchSuccess(data.items);
        }

        private void onBundleMembersFailed(CommandError error)
        {
            onFetchFail(error);
        }

        /*
         * Section: Internal Helper Method Overrides to Assist with Loading
         */

        @Override
        protected void setInitialPage(int initialPage)
        {
            // Only delegates to the base class; the fragment calls it once from onCreateView with
            // the stored page.
            super.setInitialPage(initialPage);
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            // Page size of ten; the page math in fromInitialList and onCreateView uses the same
            // ten, so change them together.
            return 10;
        }
    }
}
