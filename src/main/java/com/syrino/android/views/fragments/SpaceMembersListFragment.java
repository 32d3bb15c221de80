/*
 * Shows one paged, expandable list of a space's members, with the list type, space id and optional
 * secondary space taken from its arguments. The inner RecyclerViewAdapter fetches pages of 10
 * through the NetworkPresenter call that matches the type. A successful page goes to the base
 * adapter and then updates the empty-list text. Rows render through MemberListComponent in the
 * context of the current course space when one exists, or the current network otherwise, and the
 * fragment tracks a single expanded row.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.models.component.content.MemberListModel;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.content.MemberListComponent;
import com.syrino.android.views.fragments.SpaceMembersFragment.MemberListType;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.workitdaily.R;

import java.util.List;

public class SpaceMembersListFragment extends MBFragment
{
    @BindView(R.id.recyclerview) MBRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview) CustomTextView mEmptyListText;

    /**
     * Missing arguments default to type 0. That value matches no MemberListType, so nothing is
     * fetched and the generic "no members" text is used.
     */
    private int mType;
    private long spaceId;
    /**
     * Stays null unless AppModel has a course state for spaceId. Rows then use the network as
     * their context and keep the default color.
     */
    private SpaceInfo courseSpaceInfo;
    /**
     * Stored at inflation so getView returns this root.
     */
    private View mView;

    private RecyclerViewAdapter adapter = new RecyclerViewAdapter();

    /**
     * Starts at NO_POSITION, so no row is expanded until one reports a change.
     */
    private int expandedPosition = RecyclerView.NO_POSITION;
    private SpaceInfo mSecondarySpace;

    public static SpaceMembersListFragment newInstance(int type, long spaceId, SpaceInfo secondarySpace)
    {
        Bundle args = new Bundle();
        args.putSerializable("members_list_type", type);
        args.putSerializable("space_id", spaceId);
        args.putSerializable("secondary_space", secondarySpace);
        SpaceMembersListFragment fragment = new SpaceMembersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        spaceId = getArgumentSafe("space_id", 0L);
        mType = getArgumentSafe("members_list_type", 0);
        mSecondarySpace = getArgumentSafe("secondary_space", null);

        View rootView = inflater.inflate(com.syrino.android.R.layout.space_members_list_fragment, container, false);
        mView = rootView;

        mUnbinder = ButterKnife.bind(this, rootView);

        CourseState cs = AppModel.getInstance().getCurrentCourseState(spaceId);
        if(cs != null)
        {
            courseSpaceInfo = cs.getSpaceInfo();
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(adapter);

        // The generic text stays for ALL and for an unknown type, and each other type gets its own
        // message.
        int emptyString = com.syrino.android.R.string.no_members;
        switch (mType)
        {
            case MemberListType.TOP:
                emptyString = com.syrino.android.R.string.no_top_members;
                break;
            case MemberListType.NEAR_YOU:
                emptyString = com.syrino.android.R.string.no_nearby_members;
                break;
            case MemberListType.NEWEST:
                emptyString = com.syrino.android.R.string.no_new_members;
                break;
        }

        mEmptyListText.setText(StringUtil.getString(emptyString));

        return mView;
    }

    @Override public View getView()
    {
        return mView;
    }

    private void updateEmptyView()
    {
        // Called only after a successful fetch, so a failed first page leaves the empty text as it
        // was.
        if (adapter.getItems().isEmpty())
        {
            ViewHelper.showViews(mEmptyListText);
        }
        else
        {
            ViewHelper.removeViews(mEmptyListText);
        }
    }

    private class RecyclerViewAdapter extends PaginatedRecyclerViewAdapter
    {
        @Override
        public void onBindPaginatedViewHolder(PaginatedRecyclerViewAdapter.ViewHolder viewHolder, int i)
        {
            bindMember((ViewHolder) viewHolder, i);
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            // Passed as the page size in every fetch call below.
            return 10;
        }

        @Override
        public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            return createItemViewHolder(viewGroup, i);
        }

        public class ViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
        {
            private MemberListModel memberModel = new MemberListModel();
            private MemberListComponent memberComponent = new MemberListComponent(memberModel);

            public ViewHolder(View v)
            {
                super(v);

                memberComponent.attachRootView(v, getLayoutInflater());

                // The course color is applied once, when the holder is created, so rows made
                // before the course state existed keep the default color.
                if(courseSpaceInfo != null)
                {
                    memberComponent.setSpaceColor(courseSpaceInfo);
                }
            }

            @Override
            public View getLoadingView()
            {
                return memberComponent.getProgressBar();
            }

            @Override
            public View getContentView()
            {
                return memberComponent.getContentLayout();
            }
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.syrino.android.R.layout.component_member_list_item, parent, false);

            return new ViewHolder(itemView);
        }

        public void bindMember(ViewHolder viewHolder, int position)
        {
            // Assumes every item the fetch callbacks delivered is a MemberData.
            MemberData member = (MemberData) mItems.get(position);

            // A course space is used as context only if isValid. Otherwise a space built from the
            // current network stands in.
            viewHolder.memberModel.setMember(member, (courseSpaceInfo != null && courseSpaceInfo.isValid()) ? courseSpaceInfo
                    : SpaceInfo.createFromCurrentNetwork())
                                  .setExpanded(expandedPosition == position)
                                  .markDirty();

            viewHolder.memberComponent.renderAndPopulate();

            // The listener captures the position at bind time, and each rebind replaces it.
            viewHolder.memberComponent.setOnExpandedListener((component) -> onExpandedChanged(position, component));
        }

        /**
         * Redraws the previously expanded row so it collapses, then the new one. For example, with
         * row 2 expanded, expanding row 5 redraws 2 and 5; a report from row 5 again redraws only
         * 5, which stays expanded.
         */
        private void onExpandedChanged(int position, MemberListComponent component)
        {
            if (expandedPosition != position)
            {
                mRecyclerView.getAdapter().notifyItemChanged(expandedPosition);
            }

            expandedPosition = position;
            mRecyclerView.getAdapter().notifyItemChanged(expandedPosition);
        }

        @Override
        protected void fetchMoreItems()
        {
            // Each type calls its own endpoint with the current page, the page size and the
            // optional secondary space id. ALL also passes an extra null, and an unknown type
            // fetches nothing.
            switch (mType)
            {
                case MemberListType.TOP:
                    NetworkPresenter.getSpaceTopMembers(SpaceMembersListFragment.this, spaceId, getPage(), getNumberPerPageForFetch(), getSecondarySpaceId(),
                                                    this::onTopMembersLoaded, this::onTopMembersFailed);
                    break;

                case MemberListType.NEAR_YOU:
                    NetworkPresenter.getSpaceMembersNearYou(SpaceMembersListFragment.this, spaceId, getPage(), getNumberPerPageForFetch(), getSecondarySpaceId(),
                                                        this::onNearYouLoaded, this::onNearYouFailed);
                    break;

                case MemberListType.NEWEST:
                    NetworkPresenter.getSpaceNewMembers(SpaceMembersListFragment.this, spaceId, getPage(), getNumberPerPageForFetch(), getSecondarySpaceId(),
                                                    this::onNewMembersLoaded, this::onNewMembersFailed);
                    break;

                case MemberListType.ALL:
                    NetworkPresenter.getSpaceAllMembers(SpaceMembersListFragment.this, spaceId, getPage(), getNumberPerPageForFetch(), getSecondarySpaceId(), null,
                                                    this::onAllMembersLoaded, this::onAllMembersFailed);
                    break;
                default:
                    break;
            }
        }

        private void onTopMembersLoaded(ListData<MemberData> memberListData)
        {
            onFetchSuccess(memberListData.items);
        }

        private void onTopMembersFailed(CommandError commandError)
        {
            onFetchFail(commandError);
        }

        private void onNearYouLoaded(ListData<MemberData> memberListData)
        {
            onFetchSuccess(memberListData.items);
        }

        private void onNearYouFailed(CommandError commandError)
        {
            onFetchFail(commandError);
        }

        private void onNewMembersLoaded(ListData<MemberData> memberListData)
        {
            onFetchSuccess(memberListData.items);
        }

        private void onNewMembersFailed(CommandError commandError)
        {
            onFetchFail(commandError);
        }

        private void onAllMembersLoaded(ListData<MemberData> memberListData)
        {
            onFetchSuccess(memberListData.items);
        }

        private void onAllMembersFailed(CommandError commandError)
        {
            onFetchFail(commandError);
        }

        private Long getSecondarySpaceId()
        {
            // Boxed Long, so an absent secondary space is passed as null rather than 0.
            return mSecondarySpace != null ? mSecondarySpace.getSpaceId() : null;
        }

        @Override
        protected void onFetchSuccess(List items)
        {
            // The base class takes the new items first, so the empty check sees the updated list.
            super.onFetchSuccess(items);
            updateEmptyView();
        }
    }
}
