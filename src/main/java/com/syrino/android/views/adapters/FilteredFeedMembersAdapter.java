/*
 * Lays out a space's members as one run of avatar cells: online members first, then recent
 * members, then a final expand cell that opens the full member list. When both groups are
 * non-empty, a divider cell sits between them. In that case the sticky-header decoration also sees
 * two header ids, labelled "online" with an indicator over the first group and "recent" over the
 * second. A position is mapped to a list index by subtracting the online count, and one more when
 * the divider exists. Tapping an avatar opens that member's profile.
 */
package com.syrino.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.fragments.SpaceMembersFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FilteredFeedMembersAdapter extends RecyclerView.Adapter<FilteredFeedMembersAdapter.ViewHolder>
        implements StickyHeaderAdapter<FilteredFeedMembersAdapter.HeaderHolder>
{
    private LayoutInflater mInflater;

    /**
     * These empty lists are replaced in the constructor by the caller's lists, which are kept as
     * given rather than copied.
     */
    private List<MemberData> onlineMembers = new ArrayList<>();
    private List<MemberData> recentMembers = new ArrayList<>();

    private long mSpaceId;
    private SpaceInfo mOwningSpace;
    private SpaceInfo mSecondarySpace;
    private String spaceTitle;

    public FilteredFeedMembersAdapter(Context context, List<MemberData> onlineMembers, List<MemberData> recentMembers, SpaceInfo owningSpace, SpaceInfo secondarySpace)
    {
        mInflater = LayoutInflater.from(context);
        this.onlineMembers = onlineMembers;
        this.recentMembers = recentMembers;
        // owningSpace must be non-null, since its id and title are read here. secondarySpace may
        // be null.
        mSpaceId = owningSpace.getSpaceId();
        spaceTitle = owningSpace.getSpaceTitle();
        mOwningSpace = owningSpace;
        mSecondarySpace = secondarySpace;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.space_members_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        if (position < onlineMembers.size())
        {
            ViewHelper.showViews(holder.avatarImageView);
            ViewHelper.removeViews(holder.dividerView, holder.expandButton);

            final MemberData member = onlineMembers.get(position);

            holder.avatarImageView.load(member.avatarUrl);
            holder.avatarImageView.setOnClickListener(view -> openOnlineMemberProfile(member, view));
        } else if (position == getItemCount() - 1)
        {
            ViewHelper.showViews(holder.expandButton);
            ViewHelper.removeViews(holder.avatarImageView, holder.dividerView);

            holder.expandButton.setOnClickListener(this::openMembersList);
        } else
        {
            // Separate Online and Recent with a divider
            if (hasBothSections() && position == onlineMembers.size())
            {
                ViewHelper.showViews(holder.dividerView);
                ViewHelper.removeViews(holder.avatarImageView, holder.expandButton);
                return;
            }

            ViewHelper.showViews(holder.avatarImageView);
            ViewHelper.removeViews(holder.dividerView, holder.expandButton);

            // Example with 3 online and 4 recent: the count is 9, position 3 is the divider, and
            // positions 4 to 7 map to recent indices 0 to 3. Position 5 gives 5 - 3 - 1 = 1.
            int adjustedPosition = position - onlineMembers.size();
            adjustedPosition = hasBothSections() ? adjustedPosition - 1 : adjustedPosition;
            final MemberData member = recentMembers.get(adjustedPosition);
            holder.avatarImageView.load(member.avatarUrl);
            holder.avatarImageView.setOnClickListener(view -> openRecentMemberProfile(member, view));
        }
    }

    private static void openOnlineMemberProfile(MemberData member, View v)
    {
        Timber.d("Launching Member Profile %s", member.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
    }

    private void openMembersList(View v)
    {
        // With a secondary space the list opens for both spaces; otherwise it opens for the owning
        // space with its stored title.
        if (mSecondarySpace != null)
        {
            FragmentNavigator.showFragment(SpaceMembersFragment.newInstance(mOwningSpace, mSecondarySpace));
        } else
        {
            FragmentNavigator.showFragment(SpaceMembersFragment.newInstance(mOwningSpace, spaceTitle));
        }
    }

    private static void openRecentMemberProfile(MemberData member, View v)
    {
        Timber.d("Launching Member Profile %s", member.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
    }

    @Override
    public int getItemCount()
    {
        // With no members at all there is no expand cell either. With only one group there is no
        // divider: 0 online and 4 recent give 5 cells.
        if (onlineMembers.isEmpty() && recentMembers.isEmpty()) return 0;

        int count = onlineMembers.size() + recentMembers.size() + 1;
        return hasBothSections() ? count + 1 : count;
    }


    @Override
    public long getHeaderId(int position)
    {
        // Id 0 covers the online avatars and the divider. Later positions share the id
        // onlineMembers.size() + 1, the first recent position, which differs from 0 because online
        // is non-empty here. With 3 online, positions 0 to 3 get id 0 and positions 4 onward get
        // 4, including the expand cell.
        if (!hasBothSections() || position <= onlineMembers.size())
        {
            return 0;
        }

        return onlineMembers.size() + 1;
    }

    @Override
    public FilteredFeedMembersAdapter.HeaderHolder onCreateHeaderViewHolder(ViewGroup parent)
    {
        View view = mInflater.inflate(R.layout.space_members_header, parent, false);
        return new FilteredFeedMembersAdapter.HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position)
    {
        // When there are no online members every header id is 0, so the empty check keeps
        // recent-only lists labelled "recent". With online members but no recent ones, every
        // header is "online".
        if (getHeaderId(position) == 0 && !onlineMembers.isEmpty())
        {
            holder.titleTextView.setText(StringUtil.getString(R.string.online));
            ColorPainter.paint(holder.onlineIndicator, R.color.color_6);

            ViewHelper.showViews(holder.onlineIndicator);
        } else
        {
            holder.titleTextView.setText(StringUtil.getString(R.string.recent));
            // The indicator is hidden here because the recent header reuses the same header
            // layout.
            ViewHelper.removeViews(holder.onlineIndicator);
        }
    }

    /**
     * Both groups must be non-empty for the divider to exist and for two header ids to be used.
     */
    private boolean hasBothSections()
    {
        return !onlineMembers.isEmpty() && !recentMembers.isEmpty();
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder
    {
        public CustomTextView titleTextView;
        public ImageView onlineIndicator;

        public HeaderHolder(View view)
        {
            super(view);

            titleTextView = view.findViewById(R.id.section_title_textview);
            onlineIndicator = view.findViewById(R.id.online_indicator);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public AsyncCircularImageView avatarImageView;
        public View dividerView;
        public RelativeLayout expandButton;

        public ViewHolder(View view)
        {
            super(view);
            avatarImageView = view.findViewById(R.id.member_avatar_imageview);
            dividerView = view.findViewById(R.id.divider_view);
            expandButton = view.findViewById(R.id.expand_button);
        }
    }
}
