/*
 * Gives typed access to the eight child views of one inflated layout. The inflate overloads create
 * the tree and pass its root to bind. bind resolves each child by id in alphabetical field order;
 * it either builds an instance from all of them or throws, naming the first id not found. The root
 * stays private behind getRoot, while the children are public final fields set once in the
 * constructor.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of component_member_attribution_card. Every field is non-null after bind succeeds.
 */
public final class ComponentMemberAttributionCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  @NonNull
  public final AsyncCircularImageView avatarPlaceholder;

  @NonNull
  public final CustomTextView bioText;

  @NonNull
  public final CustomButton followButton;

  @NonNull
  public final CustomButton helloButton;

  @NonNull
  public final CustomTextView nameText;

  @NonNull
  public final CustomTextView segmentText;

  /**
   * Reachable only from bind, so each argument has already passed its null check.
   */
  private ComponentMemberAttributionCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionLayout, @NonNull AsyncCircularImageView avatarImage,
      @NonNull AsyncCircularImageView avatarPlaceholder, @NonNull CustomTextView bioText,
      @NonNull CustomButton followButton, @NonNull CustomButton helloButton,
      @NonNull CustomTextView nameText, @NonNull CustomTextView segmentText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.avatarImage = avatarImage;
    this.avatarPlaceholder = avatarPlaceholder;
    this.bioText = bioText;
    this.followButton = followButton;
    this.helloButton = helloButton;
    this.nameText = nameText;
    this.segmentText = segmentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout given to the constructor, typed narrower than the View that
    // ViewBinding declares, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ComponentMemberAttributionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMemberAttributionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters here; attachment, when asked for, is done by
    // addView below so that the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.component_member_attribution_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMemberAttributionCardBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block lets any failed lookup jump past the return straight to the error path with
    // id already set.
    missingId: {
      id = R.id.action_layout;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      // The generic findViewById result is cast on assignment, so a view of another class under
      // this id throws ClassCastException rather than taking the missing-id path.
      AsyncCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatar_placeholder;
      AsyncCircularImageView avatarPlaceholder = rootView.findViewById(id);
      if (avatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.bio_text;
      CustomTextView bioText = rootView.findViewById(id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.follow_button;
      CustomButton followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.hello_button;
      CustomButton helloButton = rootView.findViewById(id);
      if (helloButton == null) {
        break missingId;
      }

      id = R.id.name_text;
      CustomTextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.segment_text;
      CustomTextView segmentText = rootView.findViewById(id);
      if (segmentText == null) {
        break missingId;
      }

      // Runs only when all eight lookups returned non-null; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new ComponentMemberAttributionCardBinding((LinearLayout) rootView, actionLayout,
      avatarImage, avatarPlaceholder, bioText, followButton, helloButton, nameText, segmentText);
    }
    // If both hello_button and name_text are absent, only hello_button is reported, as it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
