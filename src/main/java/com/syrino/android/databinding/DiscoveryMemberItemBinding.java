/*
 * Binds the discovery_member_item layout, a LinearLayout row with an avatar, a more button and a
 * name area holding a text view. inflate creates the row and calls bind. bind finds four children
 * in order, reuses the root as smallProfileLayout and builds the holder. The first child that is
 * not found stops binding with a NullPointerException naming its id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class DiscoveryMemberItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final CustomTextView nameTextView;

  @NonNull
  public final LinearLayout smallProfileLayout;

  private DiscoveryMemberItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull ImageView moreButton,
      @NonNull LinearLayout nameLayout, @NonNull CustomTextView nameTextView,
      @NonNull LinearLayout smallProfileLayout) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.moreButton = moreButton;
    this.nameLayout = nameLayout;
    this.nameTextView = nameTextView;
    this.smallProfileLayout = smallProfileLayout;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discovery_member_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryMemberItemBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this labeled block with id still set, which skips the later
    // lookups. For example, if avatar_image_view is found but name_layout is not, the lookup for
    // name_text_view never runs and the message names name_layout.
    missingId: {
      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      // This id is resolved from com.syrino.workitdaily.R while the others use this package's
      // R. Both are matched purely by integer value.
      id = com.syrino.workitdaily.R.id.more_button;
      ImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      CustomTextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      // smallProfileLayout is the root cast to LinearLayout, so it and getRoot refer to the same
      // view. A root of another type throws ClassCastException here.
      LinearLayout smallProfileLayout = (LinearLayout) rootView;

      return new DiscoveryMemberItemBinding((LinearLayout) rootView, avatarImageView, moreButton,
          nameLayout, nameTextView, smallProfileLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
