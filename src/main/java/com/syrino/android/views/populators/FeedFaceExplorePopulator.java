/*
 * Shows a feed card of member faces in one of two modes, chosen by how many members the card
 * holds. With fewer than six members, the avatar slots are removed and a snapping horizontal list
 * is shown with one page dot per member. With six or more, up to eleven avatar slots from the base
 * class are filled, and tapping an avatar selects it and shows its details. Tapping the selected
 * avatar again opens that member's profile. The action button follows or messages the selected
 * member. Selection, fragment, avatar slots and detail views live in the base class and are read
 * and changed by these overrides, and populate takes effect only once per instance.
 */
package com.syrino.android.views.populators;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.views.adapters.HorizontalFaceListAdapter;
import com.syrino.android.views.dialogs.RoundedButtonPopulator;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.MessageFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SnappyRecyclerView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.FacesSnappyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import timber.log.Timber;

public class FeedFaceExplorePopulator extends BaseFaceExplorePopulator
{
    private FacesSnappyLinearLayoutManager layoutManager;

    private RoundedButtonPopulator actionButtonPopulator;
    private RoundedButtonPopulator inviteButtonPopulator;

    private FrameLayout actionButton;
    private FrameLayout inviteButton;

    private LinearLayout mActionLayout;
    private LinearLayout mPageIndicatorLayout;

    private RelativeLayout inviteLayout;

    private CustomTextView mTitleTextView;
    private CustomTextView inviteTitleTextView;
    private CustomTextView inviteDescriptionTextView;

    private SnappyRecyclerView faceRecyclerView;

    private HorizontalFaceListAdapter faceListAdapter;

    private FeedCard mCard;

    /**
     * Holds one dot per member in list mode, and a dot's index equals the page it marks.
     */
    private List<ImageView> pageIndicators = new ArrayList<>();

    /**
     * A static method reference, so the invite button's tap only starts the external invite flow
     * and does not depend on this instance's state.
     */
    private View.OnClickListener inviteClickListener = FeedFaceExplorePopulator::onInviteClick;

    public FeedFaceExplorePopulator(RelativeLayout view)
    {
        super(view);
        mTitleTextView = view.findViewById(R.id.face_title_textview);
        actionButton = view.findViewById(R.id.action_button);
        faceRecyclerView = view.findViewById(R.id.horizontal_recyclerview);
        mPageIndicatorLayout = view.findViewById(R.id.page_indicator_layout);
        // The action button's text is not set here; bindFollowButton sets it for each member it
        // binds.
        actionButtonPopulator = new RoundedButtonPopulator(actionButton)
                .setBackgroundDrawable(R.drawable.rounded_rectangle_30dp)
                .setWidthWrapContent()
                .setMinimumWidth(R.dimen.pixel_160dp)
                .setPaddingLeft(R.dimen.pixel_30dp)
                .setPaddingRight(R.dimen.pixel_30dp)
                .setTextSizeDp(R.dimen.pixel_17dp);

        mActionLayout = view.findViewById(R.id.action_layout);

        inviteTitleTextView = view.findViewById(R.id.invite_title_textview);
        inviteDescriptionTextView = view.findViewById(R.id.invite_description_textview);

        inviteButton = view.findViewById(R.id.invite_button);
        // The invite button's fill color is read from the current community once, when the
        // populator is constructed.
        inviteButtonPopulator = new RoundedButtonPopulator(inviteButton)
                .setBackgroundDrawable(R.drawable.rounded_rectangle_30dp_fill)
                .setWidthWrapContent()
                .setMinimumWidth(R.dimen.pixel_160dp)
                .setPaddingLeft(R.dimen.pixel_30dp)
                .setPaddingRight(R.dimen.pixel_30dp)
                .setText(StringUtil.getString(R.string.invite))
                .setTextColor(R.color.white)
                .setTextSizeDp(R.dimen.pixel_17dp)
                .setBackgroundColor(Community.current().getSecondaryColor())
                .setOnCLickListener(inviteClickListener);

        inviteLayout = view.findViewById(R.id.invite_layout);

        mPulseAnimation = view.findViewById(R.id.pulse_layout);
    }

    /*---------------------------------------------------------------------------------------------
      Overrides
     --------------------------------------------------------------------------------------------*/
    @Override
    protected void populateAvatarsList()
    {
        // The slots are added in order avatar_1 to avatar_11, so list index 0 to 10 matches the
        // member position used in populate. getAvatarTop reads the first three slots.
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_1));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_2));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_3));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_4));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_5));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_6));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_7));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_8));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_9));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_10));
        mAvatars.add(mFaceExploreLayout.findViewById(R.id.avatar_11));
    }

    /**
     * Clamps the member count to the range 6 to 11. For example, 3 members give 6, 8 give 8 and 20
     * give 11.
     */
    @Override
    protected int getCount(List<MemberData> members)
    {
        int count;
        if (members.size() < 6)
        {
            count = 6;
        }
        else if (members.size() > 11)
        {
            count = 11;
        }
        else
        {
            count = members.size();
        }
        return count;
    }

    @Override
    protected void populateCustomizedView(String title)
    {
        if (title != null)
        {
            // The title is rendered as HTML, and a null title leaves the previous text in place.
            mTitleTextView.setText(Html.fromHtml(title));
        }

        ColorPainter.paint(mLocImageView, R.color.grey_4);

        // Attached on every call, replacing any earlier listener on the action button.
        actionButton.setOnClickListener(this::onActionClick);
    }

    private void onActionClick(View view)
    {
        // Without a selected avatar the button does nothing. The selected avatar's tag is expected
        // to be the MemberData it shows.
        if (mSelectedView != null)
        {
            MemberData memberData = (MemberData) mSelectedView.getTag();
            User user = User.current();
            // A followed member opens a message. Otherwise the follow is applied locally and the
            // button is rebound before the request is sent. Success rebinds the button again, and
            // failure undoes the local follow, rebinds the button and logs the error.
            if (user.hasFollowedMember(memberData))
            {
                FragmentNavigator.showFragment(MessageFragment.create(memberData));
            }
            else
            {
                user.toggleMemberFollow(memberData.id, true);
                bindFollowButton(memberData, mSelectedView, true);
                NetworkPresenter.followUser(mFragment,
                        memberData.id,
                        () -> onFollowSuccess(memberData),
                        (e) -> {
                            user.toggleMemberFollow(memberData.id, false);
                            // Rebinds only if the same member is still selected when the request
                            // fails. If another avatar was picked meanwhile, rebinding would put
                            // the failed member's state on the button.
                            if (mSelectedView != null && mSelectedView.getTag() == memberData)
                                refreshFollowButton(memberData);
                            onFollowError(e);
                        });
            }
        }
    }

    private void onFollowError(CommandError e)
    {
        logError(e);
    }

    private void onFollowSuccess(MemberData data)
    {
        refreshFollowButton(data);
    }

    @Override
    protected void showInitViews()
    {
        // The initial state hides both the member detail and the invite panel and shows only the
        // title.
        ViewHelper.removeViews(mDetailLayout, inviteLayout);
        ViewHelper.showViews(mTitleTextView);
    }

    @Override
    protected void showDetailViews()
    {
        ViewHelper.removeViews(mTitleTextView);
    }

    @Override
    protected void populateDetailViewContent(View avatar)
    {
        MemberData memberData = (MemberData) avatar.getTag();
        if (memberData != null)
        {
            // For the invite placeholder, the detail panel is removed. The invite panel appears
            // only when the user can send network invites; otherwise both panels stay removed. The
            // invite texts come from the prompt of the card stored by populate.
            if (memberData.isInvitePlaceholder)
            {
                ViewHelper.removeViews(mDetailLayout);
                if (User.current().canNetworkInvite())
                {
                    ViewHelper.showViews(inviteLayout);
                    inviteTitleTextView.setText(mCard.getPrompt().getInviteTitle());
                    inviteDescriptionTextView.setText(mCard.getPrompt().getInviteDescription());
                }
            }
            else
            {
                ViewHelper.showViews(mDetailLayout);
                ViewHelper.removeViews(inviteLayout);
                super.populateDetailViewContent(avatar);
            }
        }
    }

    @Override
    protected void handleAvatarOnclick(AsyncCircularImageView avatar, MemberData tag)
    {
        super.handleAvatarOnclick(avatar, tag);


        // On the first selection, the avatar positions are saved before anything moves, so that
        // resetting can restore the initial layout.
        if (mSelectedView == null)
        {
            saveInitialPositions();
        }

        // A second tap on the selected avatar opens the member's profile, except for the invite
        // placeholder. A tap on a different avatar selects it and fills the details at once. It
        // also schedules onDelayedSelect to run 100 ms later.
        if (avatar == this.mSelectedView)
        {
            if (!tag.isInvitePlaceholder) //sanity.
            {
                Timber.d("Launching Member Profile %s", tag.id);
                FragmentNavigator.showFragment(ProfileFragment.createForUser(tag.id));
            }
        }
        else
        {
            mSelectedView = avatar;
            mFragment.runWithDelay(this::onDelayedSelect, 100L);

            populateDetailView(avatar);
        }
    }

    private void onDelayedSelect()
    {
        // All avatars are shown again first. Then, if the selection is the invite placeholder,
        // that slot alone is removed. A null tag is skipped.
        showAllAvatars();
        if (mSelectedView != null)
        {
            MemberData memberData = (MemberData) mSelectedView.getTag();
            if (memberData != null && memberData.isInvitePlaceholder)
            {
                ViewHelper.removeViews(mSelectedView);
            }
        }
    }

    @Override
    protected void handleBgOnClick(View v)
    {
        // A tap on the background clears the selection view state by restoring the initial layout.
        resetToInitialLayout();
    }

    @Override
    protected void onAvatarsAnimationStart()
    {
        super.onAvatarsAnimationStart();
        // The action button is removed while avatars animate and is shown again by
        // bindFollowButton when the animation ends.
        ViewHelper.removeViews(actionButton);
    }

    @Override
    protected void onAvatarsAnimationEnd()
    {
        super.onAvatarsAnimationEnd();
        if (mSelectedView != null)
        {
            MemberData memberData = (MemberData) mSelectedView.getTag();
            bindFollowButton(memberData, mSelectedView, true);
        }
    }

    /*---------------------------------------------------------------------------------------------
      Public Methods
     --------------------------------------------------------------------------------------------*/
    public void populate(MBFragment fragment, FeedCard card)
    {
        // Later calls are ignored once a populate has completed. An empty member list returns
        // before the flag is set, so a later call can still populate.
        if (mAlreadyPopulated)
        {
            return;
        }

        mCard = card;
        mTitle = card.getPrompt().getTitle();
        // The old page dots are removed before the member check, so an empty list also leaves no
        // dots.
        mPageIndicatorLayout.removeAllViews();

        List<MemberData> members = card.getUsers();

        if (members.isEmpty()) return;

        // In list mode, mCount is still set through getCount and so becomes 6, although only the
        // horizontal list is shown.
        if (members.size() < 6)
        {
            mFragment = fragment;
            mCount = getCount(members);
            show();
            populateCustomizedView(mTitle);
            for (AsyncCircularImageView avatar : mAvatars)
            {
                ViewHelper.removeViews(avatar);
            }
            ViewHelper.showViews(faceRecyclerView);
            // 0 = horizontal orientation
            layoutManager = new FacesSnappyLinearLayoutManager(fragment.getActivity(), 0, false, this::onPageSelected);
            faceListAdapter = new HorizontalFaceListAdapter(fragment, members, layoutManager);
            faceRecyclerView.setLayoutManager(layoutManager);
            faceRecyclerView.setAdapter(faceListAdapter);
            faceListAdapter.notifyDataSetChanged();

            // The dot list is rebuilt with one 5dp dot per member and 5dp margins on its left and
            // right sides.
            pageIndicators.clear();

            for (MemberData memberData : members)
            {
                ImageView pageIndicator = new ImageView(mFragment.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewHelper.getDimen(R.dimen.pixel_5dp), ViewHelper.getDimen(R.dimen.pixel_5dp));
                params.setMargins(ViewHelper.getDimen(R.dimen.pixel_5dp), 0, ViewHelper.getDimen(R.dimen.pixel_5dp), 0);
                pageIndicator.setLayoutParams(params);
                pageIndicator.setImageResource(R.drawable.light_circle);
                pageIndicators.add(pageIndicator);
                mPageIndicatorLayout.addView(pageIndicator);
            }

            // Highlights the first page, matching the list's starting position.
            populatePageIndicators(0);
            super.removeMoreOverlay();

        }
        else
        {
            for (AsyncCircularImageView avatar : mAvatars)
            {
                ViewHelper.showViews(avatar);
            }
            ViewHelper.removeViews(faceRecyclerView);
            // The last argument is true only when there are more members than the eleven slots can
            // show.
            super.populate(fragment, mTitle, members, members.size() > 11);

            // Bound after the base populate. With 8 members, mCount is 8, so slots 0 to 7 get a
            // white border overlay and a follow state. A followed member gets a 4dp border and an
            // unfollowed one gets none.
            mCount = getCount(members);
            for (int position = 0; position < mCount; position++)
            {
                MemberData memberData = members.get(position % members.size()); // wrap membersData list
                AsyncCircularImageView avatar = mAvatars.get(position);
                avatar.setBorderOverlay(true);
                avatar.setBorderColor(ViewHelper.getColor(R.color.white_alpha60));

                bindFollowButton(memberData, avatar, false);
            }

            // Deferred with viewPost so that adjustMargins reads the title and avatar positions
            // after the views have been laid out.
            ViewHelper.viewPost(mFaceExploreLayout, this::adjustMargins);
        }

        mAlreadyPopulated = true;
    }

    private void onPageSelected(Integer page)
    {
        populatePageIndicators(page);
    }

    // Checks the vertical gap between the title and the avatars, and adjusts
    // the avatars or the title margins accordingly.
    private void adjustMargins()
    {
        ViewGroup.MarginLayoutParams titleLayoutParams =
                (ViewGroup.MarginLayoutParams) mTitleTextView.getLayoutParams();

        int titleBottom = mTitleTextView.getBottom() + titleLayoutParams.bottomMargin;
        int avatarTop = getAvatarTop();
        // For example, a title bottom of 200 plus a bottom margin of 10 gives 210. An avatar top
        // of 190 gives a diff of -20, so each visible avatar's margin grows by 20. An avatar top
        // of 250 gives a diff of 40, so the title's margin grows by 40 instead.
        int diff = avatarTop - titleBottom;

        if (diff < 0) // if negative, visible avatars are shifted by abs(diff), otherwise the title margin grows by diff
        {
            for (AsyncCircularImageView avatar : mAvatars)
            {
                if (ViewHelper.isViewVisible(avatar))
                {
                    ViewHelper.incrementMargins(avatar, null, null, Math.abs(diff), null);
                    avatar.requestLayout();
                }
            }
        }
        else
        {
            ViewHelper.incrementMargins(mTitleTextView, null, null, diff, null);
            mTitleTextView.requestLayout();
        }
    }



    public void populatePageIndicators(int position)
    {
        // A position past the last dot is ignored. With three dots and position 1, the dots are
        // painted grey_4, grey_1, grey_4. A negative position paints every dot grey_4.
        if (position > pageIndicators.size() - 1) return;

        for (int count = 0; count < pageIndicators.size(); count++)
        {
            if (count == position)
            {
                ColorPainter.paint(pageIndicators.get(count), R.color.grey_1);
            }
            else
            {
                ColorPainter.paint(pageIndicators.get(count), R.color.grey_4);
            }
        }
    }

    private void bindFollowButton(MemberData memberData, AsyncCircularImageView view, Boolean animate)
    {
        // The button is always shown. It reads "say hello" for a followed member and "follow"
        // otherwise, and the avatar border is set to 4dp or 0dp to match.
        ViewHelper.showViews(actionButton);

        if (User.current().hasFollowedMember(memberData))
        {
            actionButtonPopulator.setText(R.string.say_hello);
            view.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_4dp));

        }
        else
        {
            actionButtonPopulator.setText(R.string.follow);
            view.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_0dp));
        }
    }

    private void refreshFollowButton(MemberData memberData)
    {
        // Rebinds against whatever avatar is selected at the time of the call.
        bindFollowButton(memberData, mSelectedView, true);
    }

    private void logError(CommandError commandError)
    {
        Timber.d(commandError.getMessage());
    }

    private int getAvatarTop()
    {
        // Returns the smallest top of the first three avatar slots. For example, tops of 120, 100
        // and 140 give 100.
        return (int) Math.min(mAvatars.get(0).getTop(),  Math.min((float) mAvatars.get(1).getTop(), (float) mAvatars.get(2).getTop()));
    }

    private static void onInviteClick(View view)
    {
        ExternalServiceHelper.invite();
    }
}
