/*
 * Wires an AmbassadorFragment to the views of its inflated layout. The constructor looks up every
 * required view in source, casts it to the field's type, stores it on the fragment, and attaches
 * debounced click handlers to the copy and share buttons. unbind() undoes all of this exactly
 * once: it nulls each field and detaches both listeners. The fragment's fields are therefore
 * usable only between construction and unbind().
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.workitdaily.R;

public class AmbassadorFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled. unbind() sets it to null, and that null is also how a second
   * unbind() call is detected.
   */
  private AmbassadorFragment target;

  /**
   * Kept apart from the fragment field so unbind() can still reach the copy button and clear its
   * listener after the fragment's fields are nulled.
   */
  private View copyButtonView;

  /**
   * Held for the same reason as copyButtonView, but for the share button.
   */
  private View shareButtonView;

  /**
   * Each lookup uses ButterKnife's required variants. These throw IllegalStateException naming the
   * quoted field if the id is absent from source or the view has another type. A layout missing
   * any of these ids therefore fails here rather than later with a null field.
   */
  public AmbassadorFragment_ViewBinding(final AmbassadorFragment target, View source) {
    this.target = target;

    // Reused for both clickable views, which need a handle on the raw view as well as the typed
    // field.
    View view;
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mMedalImage = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.header_medal, "field 'mMedalImage'", AsyncImageView.class);
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mHeaderTitle'", CustomTextView.class);
    target.mHeaderSubtitle = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.header_subtitle, "field 'mHeaderSubtitle'", CustomTextView.class);
    target.mHeaderProgress = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.header_progress, "field 'mHeaderProgress'", ProgressBar.class);
    target.mRewardsLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.rewards_layout, "field 'mRewardsLayout'", LinearLayout.class);
    target.mRewardsCollapsedLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.rewards_collapsed_layout, "field 'mRewardsCollapsedLayout'", LinearLayout.class);
    target.mRewardsTitle = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.rewards_title, "field 'mRewardsTitle'", CustomTextView.class);
    target.mRewardsIcon = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.rewards_icon, "field 'mRewardsIcon'", ImageView.class);
    target.mRewardsSubtitle = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.rewards_subtitle, "field 'mRewardsSubtitle'", CustomTextView.class);
    target.mMemberInfoLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.member_info_layout, "field 'mMemberInfoLayout'", ConstraintLayout.class);
    target.mReferredMembersCountTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.referred_members_count_text_view, "field 'mReferredMembersCountTextView'", CustomTextView.class);
    target.mReferredMembersTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.referred_members_text_view, "field 'mReferredMembersTextView'", CustomTextView.class);
    target.mMembersToNextLevelCountTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.members_to_next_level_count_text_view, "field 'mMembersToNextLevelCountTextView'", CustomTextView.class);
    target.mMembersToNextLevelTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.members_to_next_level_text_view, "field 'mMembersToNextLevelTextView'", CustomTextView.class);
    target.mAmbassadorCodeLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.ambassador_code_layout, "field 'mAmbassadorCodeLayout'", LinearLayout.class);
    target.mAmbassadorCodeTitle = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.ambassador_code_title, "field 'mAmbassadorCodeTitle'", CustomTextView.class);
    target.mAmbassadorCodeSubtitle = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.ambassador_code_subtitle, "field 'mAmbassadorCodeSubtitle'", CustomTextView.class);
    target.mAmbassadorCodeLink = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.ambassador_code_link, "field 'mAmbassadorCodeLink'", CustomTextView.class);
    // Looked up untyped first because the same view feeds both the typed field and the click
    // listener; castView then checks the type on its own.
    view = Utils.findRequiredView(source, com.syrino.android.R.id.ambassador_code_link_copy_button, "field 'mAmbassadorCodeLinkCopyButton' and method 'copyToClipboard'");
    target.mAmbassadorCodeLinkCopyButton = Utils.castView(view, com.syrino.android.R.id.ambassador_code_link_copy_button, "field 'mAmbassadorCodeLinkCopyButton'", CustomTextView.class);
    copyButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a fast
    // double tap calls copyToClipboard only once. The anonymous class captures target, which is
    // why unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyToClipboard();
      }
    });
    target.mAmbassadorCodeLinkLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.ambassador_code_link_layout, "field 'mAmbassadorCodeLinkLayout'", LinearLayout.class);
    target.mShareTitle = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.share_title, "field 'mShareTitle'", CustomTextView.class);
    view = Utils.findRequiredView(source, com.syrino.android.R.id.share_button, "field 'mShareButton' and method 'invite'");
    target.mShareButton = Utils.castView(view, com.syrino.android.R.id.share_button, "field 'mShareButton'", CustomTextView.class);
    shareButtonView = view;
    // Same debounced pattern, sending taps on the share button to invite().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invite();
      }
    });
  }

  @Override
  public void unbind() {
    AmbassadorFragment target = this.target;
    // A second unbind() finds target already null and fails fast instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.mTopBarLayout = null;
    target.mScrollView = null;
    target.mHeaderLayout = null;
    target.mMedalImage = null;
    target.mHeaderTitle = null;
    target.mHeaderSubtitle = null;
    target.mHeaderProgress = null;
    target.mRewardsLayout = null;
    target.mRewardsCollapsedLayout = null;
    target.mRewardsTitle = null;
    target.mRewardsIcon = null;
    target.mRewardsSubtitle = null;
    target.mMemberInfoLayout = null;
    target.mReferredMembersCountTextView = null;
    target.mReferredMembersTextView = null;
    target.mMembersToNextLevelCountTextView = null;
    target.mMembersToNextLevelTextView = null;
    target.mAmbassadorCodeLayout = null;
    target.mAmbassadorCodeTitle = null;
    target.mAmbassadorCodeSubtitle = null;
    target.mAmbassadorCodeLink = null;
    target.mAmbassadorCodeLinkCopyButton = null;
    target.mAmbassadorCodeLinkLayout = null;
    target.mShareTitle = null;
    target.mShareButton = null;

    // Removing the listeners drops the anonymous instances that hold the fragment, so the views no
    // longer reference it; the view handles are then released as well.
    copyButtonView.setOnClickListener(null);
    copyButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
