/*
 * Renders the members of a discovery group as avatar tiles, adding one extra "more" tile at the
 * end when the group reports more results. updateModels supplies both the group and its item list,
 * and getItemCount and onBindViewHolder read both, so until a group is set the count is zero and
 * nothing is bound. The first tap on a tile selects it and reveals the member's name; a second tap
 * on the same tile opens that member's profile. A follow tap shows a loading dialog and sends a
 * follow or unfollow command, chosen from the current follow state. Success closes the dialog and
 * redraws every row; failure closes the dialog and logs the error.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.data.DiscoveryGroup;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

public class DiscoveryMembersAdapter extends RecyclerView.Adapter<DiscoveryMembersAdapter.ViewHolder>
{
    /**
     * Source of hasMore and the more link. It stays null until updateModels runs, and while it is
     * null getItemCount returns 0, so onBindViewHolder never reads it.
     */
    private DiscoveryGroup discoveryGroup;

    /**
     * Adapter position of the tile whose name layout is shown. A value of -1 means no tile is
     * selected.
     */
    private int selectedPosition = -1;

    public void updateModels(DiscoveryGroup discoveryModels)
    {
        if (discoveryModels == null) return;

        // The comparison is by reference. A new list clears the selection so an old position
        // cannot point at an unrelated member. A group that returns the same list object keeps the
        // current selection.
        if (discoveryModels.getItems() != this.items) selectedPosition = -1;
        this.items = discoveryModels.getItems();
        this.discoveryGroup = discoveryModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discovery_member_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        // With hasMore the count is one past the items, so the last position is the more tile and
        // never indexes items. For example, 5 items give a count of 6, and position 5 becomes the
        // more tile.
        if (discoveryGroup.hasMore() && position == getItemCount()-1)
        {
            ViewHelper.showViews(holder.moreButton);
            ViewHelper.removeViews(holder.avatarImageview, holder.nameLayout);

            holder.moreButton.setOnClickListener(this::handleMoreClick);
        }
        else
        {
            // Only the last real tile gets a 10dp right margin. Every other tile is reset to 0
            // because a recycled holder may still carry the margin from an earlier bind.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ViewHelper.getViewLayoutParams(holder.itemView);
            layoutParams.setMargins(0,0,position == getItemCount()-1 ? ViewHelper.getDimen(R.dimen.pixel_10dp) : 0,0);
            holder.itemView.setLayoutParams(layoutParams);

            ViewHelper.showViews(holder.avatarImageview, holder.nameLayout);
            ViewHelper.removeViews(holder.moreButton);

            SearchResultData item = items.get(position);
            MemberData member = item.user;
            holder.nameTextView.setText(MemberUtil.getFullName(member));
            holder.avatarImageview.load(member.avatarUrl, true);

            holder.avatarImageview.setBorderOverlay(true);
            holder.avatarImageview.setBorderColor(ViewHelper.getColor(R.color.white_alpha60));

            // A 2dp border marks members the current user follows. Width 0 is set explicitly so a
            // recycled avatar does not keep the border.
            if (User.current().hasFollowedMember(member))
            {
                holder.avatarImageview.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_2dp));
            } else
            {
                holder.avatarImageview.setBorderWidth(0);
            }

            GeneralViewPopulator.populateMemberFollowLayout(member.id, holder.followLayout);

            holder.followLayout.setOnClickListener(v -> {
                onFollowClick(member, v);
            });

            // This overrides the showViews call above, so only the selected tile shows its name.
            if (selectedPosition == position)
            {
                ViewHelper.showViews(holder.nameLayout);
            } else ViewHelper.removeViews(holder.nameLayout);

            // The position is captured at bind time. Selection only changes through
            // notifyDataSetChanged, which rebinds the row and refreshes this value.
            holder.itemView.setOnClickListener(v -> {
                onItemClick(position, member, v);
            });
        }
    }

    private void handleMoreClick(View view)
    {
        DeepLinkManager.handleLink(discoveryGroup.getMoreLink());
    }

    /**
     * The follow state is read again at click time, so a tap on a followed member unfollows and
     * any other tap follows. The dialog stays open until a success or error callback closes it.
     */
    private void onFollowClick(MemberData member, View view)
    {
        LoadingDialog.showDark();
        if (User.current().hasFollowedMember(member))
        {
            NetworkPresenter.unFollowUser(FragmentNavigator.getCurrentFragment(),
                    member.id,
                    () -> onUnfollowed(member),
                    this::onUnfollowError);
        } else
        {
            NetworkPresenter.followUser(FragmentNavigator.getCurrentFragment(),
                    member.id,
                    () -> onFollowed(member),
                    this::onFollowError);
        }
    }

    private void onUnfollowed(MemberData member)
    {
        onFollowComplete(member);
    }

    private void onUnfollowError(CommandError networkError)
    {
        showError(networkError);
    }

    private void onFollowed(MemberData member)
    {
        onFollowComplete(member);
    }

    private void onFollowError(CommandError networkError)
    {
        showError(networkError);
    }

    /**
     * Two-step tap: a tile that is not selected becomes selected, and a tap on the already
     * selected tile opens the profile.
     */
    private void onItemClick(int position, MemberData member, View view)
    {
        if (selectedPosition == position)
        {
            Timber.d("Launching Member Profile %s", member.id);
            FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
        } else
        {
            selectedPosition = position;
            // A full rebind is needed because the previously selected tile must also hide its
            // name.
            notifyDataSetChanged();
        }
    }

    /**
     * Every row is rebound so the border and the follow layout pick up the changed follow state.
     */
    private void onFollowComplete(MemberData member)
    {
        LoadingDialog.close();
        notifyDataSetChanged();
    }

    private void showError(CommandError networkError)
    {
        // On failure no rows are redrawn, so the tile keeps its earlier follow display.
        Timber.d(networkError.getMessage());
        LoadingDialog.close();
    }

    @Override
    public int getItemCount()
    {
        if (discoveryGroup == null) return 0;

        // One extra slot holds the more tile when the group has more results.
        return discoveryGroup.hasMore()
               ? items.size() + 1
               : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public final LinearLayout nameLayout;
        public final CustomTextView nameTextView;
        public final AsyncCircularImageView avatarImageview;
        public final ImageView moreButton;
        private final RelativeLayout followLayout;

        public ViewHolder(View view)
        {
            super(view);
            nameLayout = view.findViewById(R.id.name_layout);
            nameTextView = view.findViewById(R.id.name_text_view);
            avatarImageview = view.findViewById(R.id.avatar_image_view);
            moreButton = view.findViewById(com.syrino.workitdaily.R.id.more_button);
            followLayout = view.findViewById(R.id.follow_layout);
        }
    }

    /**
     * The current member list. It is replaced together with discoveryGroup in updateModels.
     */
    private List<SearchResultData> items;
}
