/*
 * Renders one member row in a list: an attribution header and, once expanded, a detail area with
 * bio, follow and hello buttons, course progress and location. onInitializeLayout runs setup once
 * and builds the nested AttributionComponent. onPopulateView reapplies the model's state each time
 * the component re-renders. Tapping the row or the attribution expands a collapsed row; on an
 * expanded row the attribution opens the member's profile instead. Follow changes are applied to
 * the current user's local state and shown first, then sent over the network, and the local change
 * is reverted if the request fails.
 */
package com.syrino.android.views.component.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.MemberListModel;
import com.syrino.android.models.component.content.shared.AttributionModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.content.shared.AttributionComponent;
import com.syrino.android.views.fragments.MessageFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.ProgressCircleView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class MemberListComponent extends BaseComponent<MemberListComponent, MemberListModel>
{
    @BindView(R.id.member_attribution)
    LinearLayout mMemberAttributionLayout;

    @BindView(R.id.detail_layout)
    LinearLayout mDetailLayout;

    @BindView(R.id.buttons_layout)
    LinearLayout mButtonsLayout;

    @BindView(R.id.follow_button)
    CustomButton mFollowButton;

    @BindView(R.id.hello_button)
    CustomButton mHelloButton;

    @BindView(R.id.bio_textview)
    CustomTextView mBioTextView;

    @BindView(R.id.course_progress)
    ProgressCircleView mCourseProgressBar;

    @BindView(R.id.progress_textview)
    CustomTextView mProgressTextView;

    @BindView(R.id.location_imageview)
    ImageView mLocationImageView;

    @BindView(R.id.location_textview)
    CustomTextView mLocationTextView;

    @BindView(com.syrino.workitdaily.R.id.more_button)
    CustomTextView mMoreButton;

    @BindView(com.facebook.R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;

    /**
     * Same model that was passed to the superclass, kept under its concrete type so the expanded
     * flag and member data can be read and changed.
     */
    private MemberListModel listModel;
    private AttributionComponent attributionComponent;
    /**
     * Optional callback fired by expand just before the row switches to the expanded state; it may
     * stay null.
     */
    private MNConsumer<MemberListComponent> onExpandedListener;
    /**
     * Set while a follow or unfollow request is outstanding, so repeated taps on the follow button
     * are ignored until onSuccess or onError clears it.
     */
    private boolean followInProgress;

    public MemberListComponent(MemberListModel model)
    {
        super(model);
        listModel = model;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_member_list_item;
    }

    public MemberListComponent setOnExpandedListener(MNConsumer<MemberListComponent> onExpandedListener)
    {
        this.onExpandedListener = onExpandedListener;
        return this;
    }

    public View getContentLayout()
    {
        return mContentLayout;
    }

    public ProgressBar getProgressBar()
    {
        return mProgressBar;
    }

    @Override
    protected void onInitializeLayout(View parent)
    {
        ColorPainter.paint(mContentLayout.getBackground(), R.color.white);
        ColorPainter.paint(mLocationImageView, R.color.grey_4);
        ColorPainter.paint(mMoreButton.getBackground(), R.color.grey_8);
        ColorPainter.paintLoadingProgressBar(mProgressBar, R.color.grey_7);

        // The header reuses the member's attribution model and sends its clicks to
        // openProfileOrExpand, so tapping it expands a collapsed row.
        attributionComponent = new AttributionComponent(listModel.getMemberAttributionModel()
                                                                 .setStyle(7)
                                                                 .setOnClickHandler(this::onAttributionClicked));

        attributionComponent.attachRootView(mMemberAttributionLayout, getInflater());
    }

    private void onAttributionClicked(AttributionModel attributionModel)
    {
        openProfileOrExpand();
    }

    @Override
    protected void onRenderLayout()
    {

    }

    @Override
    protected void onPopulateView()
    {
        MemberData member = listModel.getMember();

        attributionComponent.renderAndPopulate();

        // The listener is reattached on every populate; onRootClicked does nothing once the row is
        // expanded, so tapping the row never collapses it.
        getRootView().setOnClickListener(this::onRootClicked);

        if(listModel.isExpanded())
        {
            ViewHelper.showViews(mDetailLayout);

            // The bio view is hidden when the text is blank or null, but the text is set either
            // way.
            ViewHelper.toggleViews(StringUtils.isNotBlank(member.miniBio), mBioTextView);
            mBioTextView.setText(member.miniBio);

            // The current user's own row gets no follow or hello buttons.
            if(User.current().isSelf(listModel.getMember()))
            {
                ViewHelper.removeViews(mButtonsLayout);
            }
            else
            {
                ViewHelper.showViews(mButtonsLayout);
                updateFollowButtons();
                mFollowButton.setOnClickListener(v -> onFollowClicked(member, v));
                mHelloButton.setOnClickListener(v -> onHelloClicked(member, v));
            }

            // A courseProgress of -1 hides both the circle and its label; any other value goes to
            // setProgress and to the progress template.
            boolean showProgressFeature =  member.courseProgress != -1;
            ViewHelper.toggleViews(showProgressFeature, mCourseProgressBar, mProgressTextView);
            StringBuilder progressStringBuilder = new StringBuilder(StringUtil.getStringTemplate(R.string.member_progress_template, member.courseProgress));
            // The bullet separator is added only when progress is shown and the location is
            // non-blank; with progress 40 and a location set, the label is the template text
            // followed by two spaces, a bullet and two spaces.
            if(showProgressFeature && StringUtils.isNotBlank(member.location))
            {
                progressStringBuilder.append("  \u2022  ");
            }

            mCourseProgressBar.setProgressColor(getCustomColor());
            mCourseProgressBar.setBackgroundColor(ViewHelper.getColor(R.color.grey_8));
            mCourseProgressBar.setProgress(member.courseProgress);
            mProgressTextView.setText(progressStringBuilder);

            // Location is shown only when the value is non-blank and the community feature check
            // also passes.
            ViewHelper.toggleViews(StringUtils.isNotBlank(member.location) && Community.current().isFeatureEnabled(10),
                                   mLocationImageView,
                                   mLocationTextView);
            mLocationTextView.setText(member.location);
        }
        else
        {
            // A collapsed row removes the whole detail area, including the buttons.
            ViewHelper.removeViews(mDetailLayout);
        }

        // This handler is set in both states and always opens the profile directly.
        mMoreButton.setOnClickListener(v -> onMoreClicked(member, v));
    }

    private void onRootClicked(View view)
    {
        if(!listModel.isExpanded())
        {
            expand();
        }
    }

    /**
     * The follow state is flipped locally and re-rendered before the request is sent, so the
     * button changes at once. followInProgress blocks a second toggle until the request's success
     * or error handler resets it.
     */
    private void onFollowClicked(MemberData member, View view)
    {
        if(followInProgress)
        {
            return;
        }
        followInProgress = true;
        if(User.current().hasFollowedMember(member))
        {
            User.current().toggleMemberFollow(member.id, false);
            renderAndPopulate();
            NetworkPresenter.unFollowUser(FragmentNavigator.getCurrentFragment(), member.id,
                                          () -> this.onUnfollowSuccess(),
                                          error -> this.onUnfollowError(member, error));
        }
        else
        {
            User.current().toggleMemberFollow(member.id, true);
            renderAndPopulate();
            NetworkPresenter.followUser(FragmentNavigator.getCurrentFragment(), member.id,
                                        () -> this.onFollowSuccess(),
                                        error -> this.onFollowError(member, error));
        }
    }

    private void onUnfollowSuccess()
    {
        onSuccess();
    }

    /**
     * Restores the followed state that onFollowClicked removed before sending the unfollow
     * request.
     */
    private void onUnfollowError(MemberData member, CommandError error)
    {
        User.current().toggleMemberFollow(member.id, true);
        onError(error);
    }

    private void onFollowSuccess()
    {
        onSuccess();
    }

    /**
     * Undoes the local follow by marking the member as not followed again.
     */
    private void onFollowError(MemberData member, CommandError error)
    {
        User.current().toggleMemberFollow(member.id, false);
        onError(error);
    }

    private static void onHelloClicked(MemberData member, View view)
    {
        FragmentNavigator.showFragment(MessageFragment.create(member));
    }

    private static void onMoreClicked(MemberData member, View v)
    {
        Timber.d("Launching Member Profile %s", member.id);
        FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
    }

    /**
     * A followed member gets a filled background in the custom color with white text. Otherwise
     * the button gets an outlined background with a 1dp stroke and text in the custom color. The
     * hello button is outlined in the same color in both cases.
     */
    private void updateFollowButtons()
    {
        int color = getCustomColor();
        if(User.current().hasFollowedMember(listModel.getMember()))
        {
            mFollowButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
            ColorPainter.paintColor(mFollowButton.getBackground(), color);
            mFollowButton.setText(StringUtil.getString(R.string.following));
            mFollowButton.setTextColor(ViewHelper.getColor(R.color.white));
        }
        else
        {
            mFollowButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp));
            ColorPainter.paintStrokeColorDp(mFollowButton.getBackground(), R.dimen.pixel_1dp, color);
            mFollowButton.setText(StringUtil.getString(R.string.follow));
            mFollowButton.setTextColor(color);
        }

        ColorPainter.paintStrokeColorDp(mHelloButton.getBackground(), R.dimen.pixel_1dp, color);
        mHelloButton.setTextColor(color);
    }

    /**
     * The listener sees the row while it is still collapsed. The model is then marked expanded
     * before re-rendering, so onPopulateView shows the detail area, which is then animated open.
     */
    private void expand()
    {
        if(!listModel.isExpanded())
        {
            if(onExpandedListener != null)
            {
                onExpandedListener.accept(this);
            }
            listModel.setExpanded(true);
            renderAndPopulate();
            AnimationHelper.expandView(mDetailLayout, null);
        }

        listModel.setExpanded(true);
    }

    private void openProfileOrExpand()
    {
        if(listModel.isExpanded())
        {
            MemberData member = listModel.getMember();
            Timber.d("Launching Member Profile %s", member.id);
            FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id));
        }
        else
        {
            expand();
        }
    }

    /**
     * Re-renders from the current user's follow state and releases the follow guard.
     */
    private void onSuccess()
    {
        renderAndPopulate();
        followInProgress = false;
    }

    /**
     * The error handlers revert the local toggle before calling this, so the re-render shows the
     * state from before the tap.
     */
    private void onError(CommandError error)
    {
        Timber.d(error.getMessage());
        renderAndPopulate();
        followInProgress = false;
    }
}
