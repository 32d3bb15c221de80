/*
 * Shows a horizontal strip of member faces. Each item is half the screen wide, and the first and
 * last items get a quarter-screen outer margin so that any item can sit in the middle. At bind
 * time the adapter asks the snapping layout manager for its current position. Only that member
 * shows name, segment, location, bio and a follow or message action; every other member shows just
 * the avatar. Follow and unfollow calls open a dark loading dialog that their callbacks close. On
 * success every item is rebound, so the follow state shown is read again.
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
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.MessageFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.FacesSnappyLinearLayoutManager;

import java.util.List;

import timber.log.Timber;

public class HorizontalFaceListAdapter extends RecyclerView.Adapter<HorizontalFaceListAdapter.ViewHolder> {
    private List<MemberData> members;
    private MBFragment mFragment;
    /**
     * Read once at construction, so a later change in screen width is not picked up. Item sizes
     * and margins are fractions of it: for a width of 1080, items are 540 wide and the end margin
     * is 270, so 270 + 540 + 270 fills the screen.
     */
    private int screenWidth;
    /**
     * Only its reported current position is used, to decide which item shows details.
     */
    private FacesSnappyLinearLayoutManager layoutManager;

    public HorizontalFaceListAdapter(MBFragment fragment,
                                     List<MemberData> members,
                                     FacesSnappyLinearLayoutManager layoutManager) {
        mFragment = fragment;
        this.members = members;
        screenWidth = Config.getScreenWidth();
        this.layoutManager = layoutManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_face_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The height of -1 is MATCH_PARENT, so each item fills the list's height. A fresh
        // LayoutParams starts with zero margins, so only the end items need margins set.
        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(screenWidth/2,-1);

        // With a single member only this branch runs, so that item gets the left margin only.
        if(position == 0) {
            params.setMargins(screenWidth/4, 0, 0 ,0);
        } else if (position == getItemCount() - 1) {
            params.setMargins(0, 0, screenWidth/4, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }

        holder.mView.setLayoutParams(params);

        final MemberData member = members.get(position);

        holder.mAvatarImageView.load(member.avatarUrl);

        // Details are decided only when an item is bound, so an item keeps its detailed or plain
        // look until it is bound again.
        if(layoutManager.getCurrentPosition() == position) {
            ViewHelper.showViews(holder.mDetailLayout, holder.followLayout);

            // Member Name
            holder.mNameTextView.setText(MemberUtil.getFullName(member));

            // Member Job Title/Company
            if (MemberUtil.hasSegment(member)) {
                // The job text is cleared and its view removed when there is no segment, so a
                // recycled holder does not show a previous member's segment.
                ViewHelper.showViews(holder.mJobTextView);
                holder.mJobTextView.setText(MemberUtil.getSegmentTitle(member));
            } else {
                holder.mJobTextView.setText("");
                ViewHelper.removeViews(holder.mJobTextView);
            }

            //Member Location
            if (Community.current().isFeatureEnabled(10)) {
                ViewHelper.showViews(holder.locationLayout);
                holder.mLocTextView.setText(member.location);
            } else {
                ViewHelper.removeViews(holder.locationLayout);
            }

            // Mini bio
            holder.mBioTextView.setText(member.miniBio);


            // A followed member gets the badge, a say-hello action with a chat icon and a 4dp
            // avatar border. Any other member gets a follow action with a star icon and no border.
            if (User.current().hasFollowedMember(member)) {
                ViewHelper.showViews(holder.followedImageView);

                holder.actionTextView.setText(StringUtil.getString(R.string.say_hello));
                holder.actionImageView.setImageResource(R.drawable.chat_add_fill_24);
                holder.mAvatarImageView.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_4dp));
            } else {
                ViewHelper.removeViews(holder.followedImageView);

                holder.actionTextView.setText(StringUtil.getString(R.string.follow));
                holder.actionImageView.setImageResource(R.drawable.star_24);
                holder.mAvatarImageView.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_0dp));
            }

            // Listeners are set on every bind, so a recycled holder acts on the member it now
            // shows and not on an earlier one.
            holder.mAvatarImageView.setOnClickListener(v -> showMemberProfile(member, v));
            holder.followedImageView.setOnClickListener(v -> unfollowMember(member, v));
            holder.followLayout.setOnClickListener(v -> onFollowOrMessageClicked(member, v));
        } else {
            // A non-current item loses its details, its border and its avatar click, so only the
            // current avatar opens a profile.
            ViewHelper.removeViews(holder.mDetailLayout, holder.followedImageView, holder.followLayout);
            holder.mAvatarImageView.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_0dp));
            holder.mAvatarImageView.setOnClickListener(null);
        }
    }

    /**
     * Opens the profile screen for the member's id.
     */
    private static void showMemberProfile(MemberData member, View v) {
        Timber.d("Launching Member Profile %s", member.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
    }

    /**
     * The request is tied to the fragment. Both outcomes close the loading dialog through
     * onSuccess or showError.
     */
    private void unfollowMember(MemberData member, View v) {
        LoadingDialog.showDark();
        NetworkPresenter.unFollowUser(
                mFragment,
                member.id,
                this::onUnfollowSuccess,
                this::onUnfollowFailure
        );
    }

    private void onUnfollowSuccess() {
        onSuccess();
    }

    private void onUnfollowFailure(CommandError error) {
        showError(error);
    }

    /**
     * The same button either opens a message screen or follows, depending on whether the current
     * user already follows the member. Only the follow path makes a network call.
     */
    private void onFollowOrMessageClicked(MemberData member, View v) {
        if (User.current().hasFollowedMember(member)) {
            FragmentNavigator.showFragment(MessageFragment.create(member));
        } else {
            LoadingDialog.showDark();
            NetworkPresenter.followUser(
                    mFragment,
                    member.id,
                    this::onFollowSuccess,
                    this::onFollowFailure
            );
        }
    }

    private void onFollowSuccess() {
        onSuccess();
    }

    private void onFollowFailure(CommandError error) {
        showError(error);
    }

    /**
     * Rebinding all items makes each one read its follow state from User.current() again, which
     * updates the badge, the action text and the border.
     */
    private void onSuccess() {
        LoadingDialog.close();
        notifyDataSetChanged();
    }

    /**
     * On failure the error is logged and the dialog is closed. Nothing is rebound, so the screen
     * keeps the state it showed before the tap.
     */
    private void showError(CommandError error) {
        Timber.d(error.getMessage());
        LoadingDialog.close();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * Holds each child view, looked up once when the item layout is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final AsyncCircularImageView mAvatarImageView;
        private final RelativeLayout mDetailLayout;
        private final CustomTextView mNameTextView;
        private final CustomTextView mJobTextView;
        private final LinearLayout locationLayout;
        private final CustomTextView mLocTextView;
        private final CustomTextView mBioTextView;
        private final CustomTextView actionTextView;
        private final ImageView actionImageView;
        private final ImageView followedImageView;
        private final LinearLayout followLayout;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mAvatarImageView = view.findViewById(R.id.avatar_image_view);
            mDetailLayout = view.findViewById(R.id.detail_layout);
            mNameTextView = view.findViewById(R.id.name_textview);
            mJobTextView = view.findViewById(R.id.job_textview);
            locationLayout = view.findViewById(R.id.loc_layout);
            mLocTextView = view.findViewById(R.id.loc_textview);
            mBioTextView = view.findViewById(R.id.bio_textview);
            actionTextView = view.findViewById(R.id.action_textview);
            actionImageView = view.findViewById(R.id.action_imageview);
            followedImageView = view.findViewById(R.id.followed_image_view);
            followLayout = view.findViewById(R.id.follow_layout);
        }
    }
}
