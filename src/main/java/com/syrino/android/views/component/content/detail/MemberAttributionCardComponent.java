/*
 * Shows a member's avatar, name, segment and bio, plus follow and hello buttons when the model has
 * actions, colored from either the community's secondary color or the custom color according to
 * Style. The follow button toggles optimistically: toggleFollow flips the model's following flag,
 * re-renders, then asks NetworkPresenter to follow or unfollow. Every success or error callback
 * re-syncs the flag from User.current() and re-renders. The followInProgress flag, shared by
 * toggleFollow and refreshFollowState, drops follow clicks until the request finishes. The hello
 * button opens a message screen for the member.
 */
package com.syrino.android.views.component.content.detail;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.detail.MemberAttributionCardModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.fragments.MessageFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MemberAttributionCardComponent extends BaseComponent<MemberAttributionCardComponent, MemberAttributionCardModel>
{
    @BindView(R.id.avatar_placeholder) AsyncCircularImageView mAvatarPlaceholder;
    @BindView(com.syrino.workitdaily.R.id.avatar_image) AsyncCircularImageView mAvatarImage;
    @BindView(R.id.name_text) CustomTextView mNameTextView;
    @BindView(R.id.segment_text) CustomTextView mSegmentTextView;
    @BindView(R.id.bio_text) CustomTextView mBioTextView;
    @BindView(R.id.action_layout) LinearLayout mActionLayout;
    @BindView(R.id.follow_button) CustomButton mFollowButton;
    @BindView(R.id.hello_button) CustomButton mHelloButton;

    private MemberAttributionCardModel model;
    /**
     * This flag is true from the start of a follow or unfollow request until refreshFollowState
     * runs from one of its callbacks, and while it is true further follow clicks are ignored.
     */
    private boolean followInProgress;

    /**
     * These are source-retained int constants; a value other than these two matches no case in
     * onRenderLayout, so no accent colors are applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int COLOR_COMMUNITY = 1;
        int COLOR_SPACE = 2;
    }

    private int mStyle = Style.COLOR_COMMUNITY;

    public MemberAttributionCardComponent(MemberAttributionCardModel model)
    {
        super(model);
        this.model = model;
    }

    public MemberAttributionCardComponent setStyle(@Style int style)
    {
        this.mStyle = style;
        return this;
    }

    private void onFollowClicked(View view)
    {
        toggleFollow();
    }

    @Override
    protected void onInitializeLayout(View view)
    {
        ViewHelper.setOnClickToViews(v -> onFollowClicked(v), mFollowButton);
        ViewHelper.setOnClickToViews(v -> onHelloClicked(v), mHelloButton);
    }

    private void onHelloClicked(View view)
    {
        openMessage();
    }

    @Override
    protected void onRenderLayout()
    {
        switch (mStyle)
        {
            case Style.COLOR_COMMUNITY:
                applyAccentColor(Community.current().getSecondaryColor());
                break;
            case Style.COLOR_SPACE:
                applyAccentColor(getCustomColor());
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
        // Without an avatar URL nothing is loaded, and the avatar view is left as it was.
        if (model.hasAvatarUrl())
        {
            mAvatarImage.load(model.getAvatarUrl());
        }

        mNameTextView.setText(model.getName());
        mSegmentTextView.setText(model.getSegment());

        ViewHelper.toggleViews(model.hasBio(), mBioTextView);
        mBioTextView.setText(model.getBio());

        // The follow label reads the model flag, which toggleFollow may have set ahead of the
        // network result.
        ViewHelper.toggleViews(model.hasActions(), mActionLayout);
        if(model.hasActions())
        {
            if(model.isFollowing())
            {
                mFollowButton.setText(StringUtil.getString(R.string.following));
            }
            else
            {
                mFollowButton.setText(StringUtil.getString(R.string.follow));
            }
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_member_attribution_card;
    }

    private void toggleFollow()
    {
        //Prevent double clicking
        if(followInProgress)
        {
            return;
        }

        followInProgress = true;
        // For example, if the user does not follow the member, the model flag becomes true and
        // renderAndPopulate shows the filled "following" button at once, before the request below
        // starts.
        model.setFollowing(!User.current().hasFollowedMember(model.getMemberObject()));
        renderAndPopulate();
        MemberData member = model.getMemberObject();

        // User.current() is read again here instead of the model, so the request matches the
        // user's state before the click: if followed, it unfollows, otherwise it follows.
        if (User.current().hasFollowedMember(member))
        {
            NetworkPresenter.unFollowUser(FragmentNavigator.getCurrentFragment(), member.id, () -> onUnfollowSuccess(), e -> onUnfollowError(e));
        }
        else
        {
            NetworkPresenter.followUser(FragmentNavigator.getCurrentFragment(), member.id, () -> onFollowSuccess(), e-> onFollowError(e));
        }
    }

    private void onUnfollowSuccess()
    {
        refreshFollowState();
    }

    private void onUnfollowError(CommandError e) {
        refreshFollowState();
    }

    private void onFollowSuccess()
    {
        refreshFollowState();
    }

    private void onFollowError(CommandError e)
    {
        refreshFollowState();
    }

    /**
     * Runs after success and error alike. On failure the button shows whatever User.current()
     * reports, which undoes the optimistic flip if that state did not change. The in-progress flag
     * is released only after the re-render.
     */
    private void refreshFollowState()
    {
        model.setFollowing(User.current().hasFollowedMember(model.getMemberObject()));
        renderAndPopulate();
        followInProgress = false;
    }

    private void openMessage()
    {
        FragmentNavigator.showFragment(MessageFragment.create(model.getMemberObject()));
    }

    /**
     * When following, the button gets a filled drawable in the accent color with white text. When
     * not following, it gets an outlined drawable with white fill, a 1dp accent stroke and accent
     * text. The hello button is always outlined. The casts require these backgrounds to be
     * GradientDrawable instances.
     */
    private void applyAccentColor(int accentColor)
    {
        if(model.isFollowing())
        {
            mFollowButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
            ColorPainter.paintColor(mFollowButton.getBackground(), accentColor);
            mFollowButton.setText(StringUtil.getString(R.string.following));
            mFollowButton.setTextColor(ViewHelper.getColor(R.color.white));
        }
        else
        {
            mFollowButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp));
            ColorPainter.paint(mFollowButton.getBackground(), R.color.white);
            ColorPainter.paintStrokeColorDp((GradientDrawable) mFollowButton.getBackground(), R.dimen.pixel_1dp, accentColor);
            mFollowButton.setText(StringUtil.getString(R.string.follow));
            mFollowButton.setTextColor(accentColor);
        }

        ColorPainter.paint(mHelloButton.getBackground(), R.color.white);
        ColorPainter.paintStrokeColorDp((GradientDrawable) mHelloButton.getBackground(), R.dimen.pixel_1dp, accentColor);
        mHelloButton.setTextColor(accentColor);
    }
}
