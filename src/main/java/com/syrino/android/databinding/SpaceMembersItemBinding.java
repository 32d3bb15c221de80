/*
 * Binds the space_members_item layout: a LinearLayout root holding a divider, an expand button
 * with its icon, and a member avatar. Both inflate methods build the view tree and pass its root
 * to bind. bind looks up each required view once, then either returns a binding that keeps the
 * references or throws, naming the first view it could not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;

public final class SpaceMembersItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the layout's LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RelativeLayout expandButton;

  @NonNull
  public final ImageView expandImageView;

  @NonNull
  public final AsyncCircularImageView memberAvatarImageview;

  private SpaceMembersItemBinding(@NonNull LinearLayout rootView, @NonNull View dividerView,
      @NonNull RelativeLayout expandButton, @NonNull ImageView expandImageView,
      @NonNull AsyncCircularImageView memberAvatarImageview) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.expandButton = expandButton;
    this.expandImageView = expandImageView;
    this.memberAvatarImageview = memberAvatarImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpaceMembersItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpaceMembersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, and false makes inflate
    // return the new root instead of the parent, which is what bind needs. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.space_members_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpaceMembersItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the ID that failed; if
    // divider_view is found but expand_button is not, the message names expand_button.
    int id;
    missingId: {
      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.expand_button;
      RelativeLayout expandButton = (RelativeLayout) rootView.findViewById(id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.expand_image_view;
      ImageView expandImageView = (ImageView) rootView.findViewById(id);
      if (expandImageView == null) {
        break missingId;
      }

      id = R.id.member_avatar_imageview;
      AsyncCircularImageView memberAvatarImageview = (AsyncCircularImageView) rootView.findViewById(id);
      if (memberAvatarImageview == null) {
        break missingId;
      }

      // This cast and the casts above throw ClassCastException when the root is not a LinearLayout
      // or a found view has another type.
      return new SpaceMembersItemBinding((LinearLayout) rootView, dividerView, expandButton,
          expandImageView, memberAvatarImageview);
    }
    // getResourceName turns the numeric ID left in id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
