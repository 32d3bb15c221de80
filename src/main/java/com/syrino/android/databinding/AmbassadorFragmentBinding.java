/*
 * Holds typed references to the views of the ambassador_fragment layout, so callers use fields
 * instead of repeated findViewById calls. inflate builds the view tree from that layout and passes
 * its root to bind. bind can also wrap a tree that was inflated elsewhere. bind looks up the 26
 * views by id in a fixed order and stops at the first one that is absent, throwing with that id's
 * resource name, so an instance exists only when all of them were found. The included top bar is
 * exposed as its own nested binding rather than as a bare view, and every field is final and set
 * once in the private constructor.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class AmbassadorFragmentBinding implements ViewBinding {
  /**
   * The outermost view of the layout, reachable only through getRoot. bind casts the passed root
   * to RelativeLayout, so a tree whose top element is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ambassadorCodeLayout;

  @NonNull
  public final CustomTextView ambassadorCodeLink;

  @NonNull
  public final CustomTextView ambassadorCodeLinkCopyButton;

  @NonNull
  public final LinearLayout ambassadorCodeLinkLayout;

  @NonNull
  public final CustomTextView ambassadorCodeSubtitle;

  @NonNull
  public final CustomTextView ambassadorCodeTitle;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final AsyncImageView headerMedal;

  @NonNull
  public final ProgressBar headerProgress;

  @NonNull
  public final CustomTextView headerSubtitle;

  @NonNull
  public final CustomTextView headerTitle;

  @NonNull
  public final ConstraintLayout memberInfoLayout;

  @NonNull
  public final CustomTextView membersToNextLevelCountTextView;

  @NonNull
  public final CustomTextView membersToNextLevelTextView;

  @NonNull
  public final CustomTextView referredMembersCountTextView;

  @NonNull
  public final CustomTextView referredMembersTextView;

  @NonNull
  public final LinearLayout rewardsCollapsedLayout;

  @NonNull
  public final ImageView rewardsIcon;

  @NonNull
  public final LinearLayout rewardsLayout;

  @NonNull
  public final CustomTextView rewardsSubtitle;

  @NonNull
  public final CustomTextView rewardsTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomTextView shareButton;

  @NonNull
  public final CustomTextView shareTitle;

  /**
   * Not a view but the binding of the included top bar, built by ComponentTitleBinding.bind from
   * the view found under top_bar_layout, so that layout's children are reached as this binding's
   * own fields.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  /**
   * Typed only as View because the lookup does no narrower cast, so the layout element may be any
   * view class.
   */
  @NonNull
  public final View view;

  /**
   * Private so that instances come only from bind, which has checked every argument for null
   * before this call. The constructor itself only stores them.
   */
  private AmbassadorFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ambassadorCodeLayout, @NonNull CustomTextView ambassadorCodeLink,
      @NonNull CustomTextView ambassadorCodeLinkCopyButton,
      @NonNull LinearLayout ambassadorCodeLinkLayout,
      @NonNull CustomTextView ambassadorCodeSubtitle, @NonNull CustomTextView ambassadorCodeTitle,
      @NonNull LinearLayout headerLayout, @NonNull AsyncImageView headerMedal,
      @NonNull ProgressBar headerProgress, @NonNull CustomTextView headerSubtitle,
      @NonNull CustomTextView headerTitle, @NonNull ConstraintLayout memberInfoLayout,
      @NonNull CustomTextView membersToNextLevelCountTextView,
      @NonNull CustomTextView membersToNextLevelTextView,
      @NonNull CustomTextView referredMembersCountTextView,
      @NonNull CustomTextView referredMembersTextView,
      @NonNull LinearLayout rewardsCollapsedLayout, @NonNull ImageView rewardsIcon,
      @NonNull LinearLayout rewardsLayout, @NonNull CustomTextView rewardsSubtitle,
      @NonNull CustomTextView rewardsTitle, @NonNull ScrollView scrollView,
      @NonNull CustomTextView shareButton, @NonNull CustomTextView shareTitle,
      @NonNull ComponentTitleBinding topBarLayout, @NonNull View view) {
    this.rootView = rootView;
    this.ambassadorCodeLayout = ambassadorCodeLayout;
    this.ambassadorCodeLink = ambassadorCodeLink;
    this.ambassadorCodeLinkCopyButton = ambassadorCodeLinkCopyButton;
    this.ambassadorCodeLinkLayout = ambassadorCodeLinkLayout;
    this.ambassadorCodeSubtitle = ambassadorCodeSubtitle;
    this.ambassadorCodeTitle = ambassadorCodeTitle;
    this.headerLayout = headerLayout;
    this.headerMedal = headerMedal;
    this.headerProgress = headerProgress;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.memberInfoLayout = memberInfoLayout;
    this.membersToNextLevelCountTextView = membersToNextLevelCountTextView;
    this.membersToNextLevelTextView = membersToNextLevelTextView;
    this.referredMembersCountTextView = referredMembersCountTextView;
    this.referredMembersTextView = referredMembersTextView;
    this.rewardsCollapsedLayout = rewardsCollapsedLayout;
    this.rewardsIcon = rewardsIcon;
    this.rewardsLayout = rewardsLayout;
    this.rewardsSubtitle = rewardsSubtitle;
    this.rewardsTitle = rewardsTitle;
    this.scrollView = scrollView;
    this.shareButton = shareButton;
    this.shareTitle = shareTitle;
    this.topBarLayout = topBarLayout;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the top of the tree all fields live in, and it is the same object that was passed to
    // bind. Callers add or return this view, not one of the fields.
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout params are not resolved
   * against any container. Use the three-argument form when the parent is known.
   */
  @NonNull
  public static AmbassadorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmbassadorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the parent only supplies LayoutParams for the root. Any
    // attaching is done by the addView below instead.
    View root = inflater.inflate(R.layout.ambassador_fragment, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned fields refer to the very views that now sit
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static AmbassadorFragmentBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when the labeled block is left early, it still holds the id
    // of the view that was not found.
    int id;
    // A break skips the return and falls through to the throw below. Finishing all lookups returns
    // from inside the block, so the throw is reached only when a view is missing.
    missingId: {
      id = R.id.ambassador_code_layout;
      LinearLayout ambassadorCodeLayout = rootView.findViewById(id);
      if (ambassadorCodeLayout == null) {
        break missingId;
      }

      id = R.id.ambassador_code_link;
      CustomTextView ambassadorCodeLink = rootView.findViewById(id);
      if (ambassadorCodeLink == null) {
        break missingId;
      }

      id = R.id.ambassador_code_link_copy_button;
      CustomTextView ambassadorCodeLinkCopyButton = rootView.findViewById(id);
      if (ambassadorCodeLinkCopyButton == null) {
        break missingId;
      }

      id = R.id.ambassador_code_link_layout;
      LinearLayout ambassadorCodeLinkLayout = rootView.findViewById(id);
      if (ambassadorCodeLinkLayout == null) {
        break missingId;
      }

      id = R.id.ambassador_code_subtitle;
      CustomTextView ambassadorCodeSubtitle = rootView.findViewById(id);
      if (ambassadorCodeSubtitle == null) {
        break missingId;
      }

      id = R.id.ambassador_code_title;
      CustomTextView ambassadorCodeTitle = rootView.findViewById(id);
      if (ambassadorCodeTitle == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_medal;
      AsyncImageView headerMedal = rootView.findViewById(id);
      if (headerMedal == null) {
        break missingId;
      }

      id = R.id.header_progress;
      ProgressBar headerProgress = rootView.findViewById(id);
      if (headerProgress == null) {
        break missingId;
      }

      id = R.id.header_subtitle;
      CustomTextView headerSubtitle = rootView.findViewById(id);
      if (headerSubtitle == null) {
        break missingId;
      }

      // Unlike most lookups here, this id comes from the com.syrino.workitdaily R class.
      // findViewById matches by integer value, so that value must equal the id the layout assigns
      // to the header title.
      id = com.syrino.workitdaily.R.id.header_title;
      CustomTextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.member_info_layout;
      ConstraintLayout memberInfoLayout = rootView.findViewById(id);
      if (memberInfoLayout == null) {
        break missingId;
      }

      id = R.id.members_to_next_level_count_text_view;
      CustomTextView membersToNextLevelCountTextView = rootView.findViewById(id);
      if (membersToNextLevelCountTextView == null) {
        break missingId;
      }

      id = R.id.members_to_next_level_text_view;
      CustomTextView membersToNextLevelTextView = rootView.findViewById(id);
      if (membersToNextLevelTextView == null) {
        break missingId;
      }

      id = R.id.referred_members_count_text_view;
      CustomTextView referredMembersCountTextView = rootView.findViewById(id);
      if (referredMembersCountTextView == null) {
        break missingId;
      }

      id = R.id.referred_members_text_view;
      CustomTextView referredMembersTextView = rootView.findViewById(id);
      if (referredMembersTextView == null) {
        break missingId;
      }

      id = R.id.rewards_collapsed_layout;
      LinearLayout rewardsCollapsedLayout = rootView.findViewById(id);
      if (rewardsCollapsedLayout == null) {
        break missingId;
      }

      id = R.id.rewards_icon;
      ImageView rewardsIcon = rootView.findViewById(id);
      if (rewardsIcon == null) {
        break missingId;
      }

      id = R.id.rewards_layout;
      LinearLayout rewardsLayout = rootView.findViewById(id);
      if (rewardsLayout == null) {
        break missingId;
      }

      id = R.id.rewards_subtitle;
      CustomTextView rewardsSubtitle = rootView.findViewById(id);
      if (rewardsSubtitle == null) {
        break missingId;
      }

      id = R.id.rewards_title;
      CustomTextView rewardsTitle = rootView.findViewById(id);
      if (rewardsTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.share_button;
      CustomTextView shareButton = rootView.findViewById(id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_title;
      CustomTextView shareTitle = rootView.findViewById(id);
      if (shareTitle == null) {
        break missingId;
      }

      // This id is also taken from the com.syrino.workitdaily R class, and the same
      // integer-matching rule applies. The view found is only the root of the included top bar.
      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested binding is built right after its root is found and before the last lookup. Any
      // failure inside ComponentTitleBinding.bind therefore surfaces before the check on view.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout. For example, a tree whose top is a
      // LinearLayout passes all 26 lookups and then fails here with ClassCastException.
      return new AmbassadorFragmentBinding((RelativeLayout) rootView, ambassadorCodeLayout,
          ambassadorCodeLink, ambassadorCodeLinkCopyButton, ambassadorCodeLinkLayout,
          ambassadorCodeSubtitle, ambassadorCodeTitle, headerLayout, headerMedal, headerProgress,
          headerSubtitle, headerTitle, memberInfoLayout, membersToNextLevelCountTextView,
          membersToNextLevelTextView, referredMembersCountTextView, referredMembersTextView,
          rewardsCollapsedLayout, rewardsIcon, rewardsLayout, rewardsSubtitle, rewardsTitle,
          scrollView, shareButton, shareTitle, binding_topBarLayout, view);
    }
    // For example, if share_button is absent, every view checked before it was found and the
    // remaining views were never looked up. id still holds R.id.share_button, and getResourceName
    // turns it into its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
