/*
 * Shows the current user's ambassador status. The screen has a colored header with a medal, the
 * level name or a congratulation, and progress toward the next level. Below it are an expandable
 * rewards note, referral counts, and a section for copying or sharing a referral link.
 * onCreateView reads the user, community, levels and color into fields, starts a user refresh and
 * draws everything once from those cached values; onUserRefreshed re-reads them and redraws. Every
 * redraw goes through updateAllViews, which runs the section updaters in a fixed order. Users who
 * are not ambassadors see the program title and description from the community data instead of
 * level details.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.data.AmbassadorLevel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.AmbassadorProgramData;
import com.syrino.android.models.json.data.ReferralLinkData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@PopupNavigation
public class AmbassadorFragment extends MBFragment
{
    @BindView(com.syrino.workitdaily.R.id.top_bar_layout)
    ConstraintLayout mTopBarLayout;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.header_layout)
    LinearLayout mHeaderLayout;
    @BindView(R.id.header_medal)
    AsyncImageView mMedalImage;
    @BindView(com.syrino.workitdaily.R.id.header_title)
    CustomTextView mHeaderTitle;
    @BindView(R.id.header_progress)
    ProgressBar mHeaderProgress;
    @BindView(R.id.header_subtitle)
    CustomTextView mHeaderSubtitle;
    @BindView(R.id.rewards_layout)
    LinearLayout mRewardsLayout;
    @BindView(R.id.rewards_collapsed_layout)
    LinearLayout mRewardsCollapsedLayout;
    @BindView(R.id.rewards_icon)
    ImageView mRewardsIcon;
    @BindView(R.id.rewards_title)
    CustomTextView mRewardsTitle;
    @BindView(R.id.rewards_subtitle)
    CustomTextView mRewardsSubtitle;
    @BindView(R.id.members_to_next_level_count_text_view)
    CustomTextView mMembersToNextLevelCountTextView;
    @BindView(R.id.members_to_next_level_text_view)
    CustomTextView mMembersToNextLevelTextView;
    @BindView(R.id.referred_members_count_text_view)
    CustomTextView mReferredMembersCountTextView;
    @BindView(R.id.referred_members_text_view)
    CustomTextView mReferredMembersTextView;
    @BindView(R.id.share_title)
    CustomTextView mShareTitle;
    @BindView(R.id.ambassador_code_layout)
    LinearLayout mAmbassadorCodeLayout;
    @BindView(R.id.ambassador_code_title)
    CustomTextView mAmbassadorCodeTitle;
    @BindView(R.id.ambassador_code_link_layout)
    LinearLayout mAmbassadorCodeLinkLayout;
    @BindView(R.id.ambassador_code_subtitle)
    CustomTextView mAmbassadorCodeSubtitle;
    @BindView(R.id.ambassador_code_link)
    CustomTextView mAmbassadorCodeLink;
    @BindView(R.id.ambassador_code_link_copy_button)
    CustomTextView mAmbassadorCodeLinkCopyButton;
    @BindView(R.id.share_button)
    CustomTextView mShareButton;
    @BindView(R.id.member_info_layout)
    ConstraintLayout mMemberInfoLayout;

    /**
     * Resolved once when the class loads; it only seeds ambassadorColor until onCreateView
     * replaces it with the user's color.
     */
    private static final int defaultColor = ViewHelper.getColor(R.color.color_12);

    private View mView;

    private User user;
    private Community community;

    private int ambassadorColor = defaultColor;
    /**
     * Redraws never reset this flag, so the expanded or collapsed state of the rewards note
     * survives updateAllViews.
     */
    private boolean rewardsExpanded = false;

    private final TitleModel titleModel = new TitleModel();
    private TitleComponent titleComponent = new TitleComponent(titleModel);

    /**
     * Starts as the link stored on the user and is replaced when the request in updateShareSection
     * answers; the copy and share buttons use whichever value is current.
     */
    private String referralLink;

    private AmbassadorLevel currentLevel;
    private AmbassadorLevel nextLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.ambassador_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, mView);

        community = Community.current();
        user = User.current();
        // The levels and the color are read here and again after a refresh. Other redraws reuse
        // these values.
        currentLevel = user.getCurrentAmbassadorLevel();
        nextLevel = user.getNextAmbassadorLevel();

        ambassadorColor = user.getAmbassadorColor();

        // The views below are drawn from the cached user right away; onUserRefreshed redraws if
        // the refresh succeeds, and a failure only logs, leaving that first drawing in place.
        User.current().refresh(this, this::onUserRefreshed, AmbassadorFragment::onRefreshFailure);

        updateAllViews();

        return mView;
    }

    private void onUserRefreshed()
    {
        user = User.current();
        currentLevel = user.getCurrentAmbassadorLevel();
        nextLevel = user.getNextAmbassadorLevel();
        ambassadorColor = user.getAmbassadorColor();
        updateAllViews();
    }

    private static void onRefreshFailure(CommandError error)
    {
        Timber.d("Failed to fetch user. Error: %s", error.getMessage());
    }

    @Override
    public boolean canScrollUp()
    {
        // A negative direction checks upward scrolling and a positive one downward, as
        // View.canScrollVertically defines.
        return mScrollView.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mScrollView.canScrollVertically(1);
    }

    /**
     * updateRewards must run after updateHeader: the header shows or hides mRewardsLayout by
     * ambassador status alone, and updateRewards then removes it when the host message is blank.
     */
    private void updateAllViews()
    {
        updateTopBar();
        updateHeader();
        updateRewards();
        updateReferralCounts();
        updateShareSection();
    }

    private void updateTopBar()
    {
        titleModel.configureFor(this)
                .setTitle(buildTitleText())
                .setCustomStyle(ambassadorColor)
                .markDirty();
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void updateHeader()
    {
        ViewHelper.toggleViews(user.isAmbassador(), mRewardsLayout);
        mHeaderLayout.setBackgroundColor(ambassadorColor);
        if (user.isAmbassador()) {
            // currentLevel is dereferenced here, so this branch relies on
            // getCurrentAmbassadorLevel returning a level for every ambassador.
            mMedalImage.load(currentLevel.getMedalImageUrl(), R.color.transparent);

            // The bar shows only while no new level awaits confirmation and a higher level exists;
            // at the top level nextLevel is null and the bar stays hidden. The subtitle appears
            // only in the congratulation state, where it acts as the Got It button.
            ViewHelper.toggleViews(!user.hasReachedNewAmbassadorLevel() && nextLevel != null, mHeaderProgress);
            ViewHelper.toggleViews(user.hasReachedNewAmbassadorLevel(), mHeaderSubtitle);

            if (user.hasReachedNewAmbassadorLevel()) {
                mHeaderTitle.setTextAppearance(R.style.TextStyle2_WhiteAlpha80_Regular_Center);
                // setAllCaps(false) is called explicitly in this branch and in the non-ambassador
                // branch; the level-name branch does not call it and upper-cases the name itself.
                mHeaderTitle.setAllCaps(false);
                mHeaderTitle.setText(user.getAmbassadorCongratsMessage());

                mHeaderSubtitle.setTextAppearance(R.style.TextStyle3_White_Bold_Center_AllCaps);
                mHeaderSubtitle.setText(StringUtil.getString(R.string.got_it));
                mHeaderSubtitle.setOnClickListener(this::onGotItClicked);
            } else {
                mHeaderTitle.setTextAppearance(R.style.TextStyle2_White_Bold_Center_AllCaps);
                mHeaderTitle.setText(currentLevel.getName().toUpperCase());

                mHeaderProgress.setProgress(user.getNextAmbassadorLevelProgress());
            }
        } else {
            // Non-ambassadors never see the progress bar; the subtitle is forced visible so it can
            // hold the program description.
            ViewHelper.removeViews(mHeaderProgress);
            ViewHelper.showViews(mHeaderSubtitle);

            AmbassadorProgramData ambassadorProgramData = community.getData().ambassadorProgram;

            mMedalImage.load(Community.current().getAmbassadorImageUrl(), R.color.transparent);

            mHeaderTitle.setTextAppearance(R.style.TextStyle2_White_Bold_Center);
            mHeaderTitle.setAllCaps(false);
            mHeaderTitle.setText(ambassadorProgramData.title);

            mHeaderSubtitle.setTextAppearance(R.style.TextStyle3_White_Alpha60_Medium_Center);
            mHeaderSubtitle.setText(ambassadorProgramData.description);
        }
    }

    private void onGotItClicked(View v)
    {
        Timber.d("Got It button clicked");
        // The confirmation is applied locally and the screen redrawn before the commit, so the
        // header leaves the congratulation state at once; a commit failure shows an error dialog
        // but does not undo the local change.
        user.confirmNewAmbassadorLevelReached();
        updateAllViews();
        // The commit is tied to whichever fragment the navigator reports as current, and its
        // static callbacks only log and show a dialog, touching none of this fragment's views.
        User.current().commitChanges(FragmentNavigator.getCurrentFragment(), AmbassadorFragment::onCommitSuccess, AmbassadorFragment::onCommitFailure);
    }

    private static void onCommitSuccess()
    {
        Timber.d("Successfully committed Ambassador changes");
    }

    private static void onCommitFailure(CommandError error)
    {
        Timber.e("Failed to commit Ambassador changes: %s", error.getMessage());
        DialogHelper.showErrorDialog(error);
    }

    private void updateRewards()
    {
        // The rewards block needs both a non-blank host message and ambassador status; otherwise
        // it is removed, overriding the visibility that updateHeader set.
        if (StringUtils.isNotBlank(user.getAmbassadorHostMessage()) && user.isAmbassador()) {
            ViewHelper.showViews(mRewardsLayout);
            mRewardsSubtitle.setText(user.getAmbassadorHostMessage());

            // The listener is set again on every redraw, replacing the previous one.
            mRewardsCollapsedLayout.setOnClickListener(this::toggleRewardsExpanded);
        } else {
            ViewHelper.removeViews(mRewardsLayout);
        }
    }

    /**
     * Each tap flips rewardsExpanded and shows or removes the subtitle with the matching arrow;
     * the first tap expands the note because the flag starts false.
     */
    private void toggleRewardsExpanded(View v)
    {
        if (rewardsExpanded) {
            rewardsExpanded = false;
            ViewHelper.removeViews(mRewardsSubtitle);
            mRewardsIcon.setImageResource(R.drawable.arrow_tip_down_16);
        } else {
            rewardsExpanded = true;
            ViewHelper.showViews(mRewardsSubtitle);
            mRewardsIcon.setImageResource(R.drawable.arrow_tip_up_16);
        }
    }

    private void updateReferralCounts()
    {
        mReferredMembersCountTextView.setTextColor(ambassadorColor);
        // The same referral count drives both the minified number and the plural form of the
        // caption beside it.
        mReferredMembersCountTextView.setText(StringUtil.minifyNumber(user.getReferralCount()));
        mReferredMembersCountTextView.setOnClickListener(this::showReferredMembers);
        mReferredMembersTextView.setText(StringUtil.getPluralTemplate(R.plurals.member_joined_title, user.getReferralCount()));

        // With a next level, the number of members still needed is shown in the ambassador color;
        // without one, the count slot holds a party-popper emoji and the caption shows a top-level
        // message.
        if (nextLevel != null) {
            mMembersToNextLevelCountTextView.setTextAppearance(R.style.AmbassadorMemberCount);
            mMembersToNextLevelCountTextView.setTextColor(ambassadorColor);
            mMembersToNextLevelCountTextView.setText(StringUtil.minifyNumber(user.getNextAmbassadorLevelUnlockCount()));

            mMembersToNextLevelTextView.setText(StringUtil.getStringTemplate(R.string.ambassador_next_level_template, nextLevel.getName()));
        } else {
            mMembersToNextLevelCountTextView.setTextAppearance(R.style.AmbassadorTopLevelEmojiStyle);
            mMembersToNextLevelCountTextView.setText(StringUtil.getStringTemplate(R.string.emoji_party_popper));
            mMembersToNextLevelTextView.setText(StringUtil.getString(R.string.ambassador_top_level));
        }
    }

    private void showReferredMembers(View v)
    {
        FragmentNavigator.showFragment(GeneralMembersListFragment.forAssociation(user.getId(), StringUtil.getString(R.string.members_you_referred), 3));
    }

    private void updateShareSection()
    {
        referralLink = user.getReferralLink();
        // Every redraw issues a new request. Until it answers, the link cached on the user is
        // shown, and a failure only logs a warning, leaving that cached link in place.
        NetworkPresenter.getReferralLink(this, Community.current().getId(), this::onReferralLinkLoaded, AmbassadorFragment::onReferralLinkFailure);

        mAmbassadorCodeTitle.setText(StringUtil.getStringTemplate(R.string.ambassador_code_title_template, user.getFirstName()));

        // The link box is painted white and both buttons take the ambassador color, so they follow
        // any color change after a refresh.
        ColorPainter.paint(mAmbassadorCodeLinkLayout.getBackground(), R.color.white);
        mAmbassadorCodeSubtitle.setText(StringUtil.getStringTemplate(R.string.ambassador_share_prompt_template));
        mAmbassadorCodeLink.setText(referralLink);

        ColorPainter.paintColor(mAmbassadorCodeLinkCopyButton.getBackground(), ambassadorColor);
        ColorPainter.paintColor(mShareButton.getBackground(), ambassadorColor);
    }

    private void onReferralLinkLoaded(ReferralLinkData referralLinkData)
    {
        referralLink = referralLinkData.referralLink;
        mAmbassadorCodeLink.setText(referralLink);
    }

    private static void onReferralLinkFailure(CommandError error)
    {
        Timber.w(error);
    }

    /**
     * Non-ambassadors get an empty title, a pending new level yields a welcome line with the level
     * name, and otherwise the plain rank title is used.
     */
    private String buildTitleText()
    {
        if (!user.isAmbassador()) {
            return "";
        } else if (user.hasReachedNewAmbassadorLevel()) {
            return StringUtil.getStringTemplate(R.string.ambassador_welcome_template, currentLevel.getName());
        } else {
            return StringUtil.getString(R.string.ambassador_rank);
        }
    }

    @OnClick(R.id.ambassador_code_link_copy_button)
    protected void copyToClipboard()
    {
        // Copies the current referralLink, which may still be the user's cached value if the
        // network request has not yet answered.
        AppUtil.setClipboardText(referralLink);
    }

    @OnClick(R.id.share_button)
    protected void invite()
    {
        ExternalServiceHelper.share(this, referralLink);
    }
}
