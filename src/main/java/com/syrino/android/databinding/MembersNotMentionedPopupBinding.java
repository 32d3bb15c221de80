/*
 * Wraps a popup layout whose root is a RelativeLayout and exposes its parts as typed final fields:
 * a title text, a recycler list, two text action buttons, a divider and a nested title bar.
 * Callers get an instance from inflate, which ends in bind, or by calling bind on a root that is
 * already inflated. bind looks up every child by ID and builds the instance only when all of them
 * are found. The root is held privately and returned by getRoot, and no field changes after
 * construction.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class MembersNotMentionedPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final CustomTextView leftActionButton;

  @NonNull
  public final MBRecyclerView recyclerview;

  @NonNull
  public final CustomTextView rightActionButton;

  @NonNull
  public final RelativeLayout roundedPopup;

  @NonNull
  public final CustomTextView titleTextview;

  /**
   * Holds the binding built from the included title bar view, not the view itself, so that view's
   * own children are reached through this object.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private MembersNotMentionedPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomDivider, @NonNull CustomTextView leftActionButton,
      @NonNull MBRecyclerView recyclerview, @NonNull CustomTextView rightActionButton,
      @NonNull RelativeLayout roundedPopup, @NonNull CustomTextView titleTextview,
      @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.leftActionButton = leftActionButton;
    this.recyclerview = recyclerview;
    this.rightActionButton = rightActionButton;
    this.roundedPopup = roundedPopup;
    this.titleTextview = titleTextview;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MembersNotMentionedPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MembersNotMentionedPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Passing
    // false keeps the return value as the layout's own root, which bind needs; attaching would
    // return the parent instead. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.members_not_mentioned_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembersNotMentionedPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break out of this labeled block
    // therefore leaves id holding the first ID that returned null, and the message below names
    // that view.
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.left_action_button;
      CustomTextView leftActionButton = rootView.findViewById(id);
      if (leftActionButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.recyclerview;
      MBRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.right_action_button;
      CustomTextView rightActionButton = rootView.findViewById(id);
      if (rightActionButton == null) {
        break missingId;
      }

      // No lookup is done here: roundedPopup is the root itself. The root must be a RelativeLayout
      // or this cast throws ClassCastException.
      RelativeLayout roundedPopup = (RelativeLayout) rootView;

      id = com.syrino.workitdaily.R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      return new MembersNotMentionedPopupBinding((RelativeLayout) rootView, bottomDivider,
          leftActionButton, recyclerview, rightActionButton, roundedPopup, titleTextview,
          binding_topBarLayout);
    }
    // Reached only through a break. The numeric ID is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
