/*
 * Binds an avatar image and first-name and last-name text views from avatar_name_layout, whose top
 * element must be a LinearLayout. inflate builds that tree and calls bind. bind finds the three
 * views in order and throws with the resource name of the first absent id. Otherwise it returns a
 * binding whose getRoot is the same LinearLayout.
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
import com.syrino.android.views.ui.CustomTextView;

public final class AvatarNameLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageview;

  @NonNull
  public final CustomTextView firstNameTextview;

  @NonNull
  public final CustomTextView lastNameTextview;

  /**
   * Private, and called only from bind after every lookup has returned non-null.
   */
  private AvatarNameLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageview, @NonNull CustomTextView firstNameTextview,
      @NonNull CustomTextView lastNameTextview) {
    this.rootView = rootView;
    this.avatarImageview = avatarImageview;
    this.firstNameTextview = firstNameTextview;
    this.lastNameTextview = lastNameTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attach is false. The addView below
    // attaches the root, and a null parent with attachToParent true fails on that call.
    View root = inflater.inflate(R.layout.avatar_name_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarNameLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set.
    // For example, if last_name_textview is missing, the first two views were found and the
    // message names last_name_textview.
    missingId: {
      id = R.id.avatar_imageview;
      AsyncCircularImageView avatarImageview = rootView.findViewById(id);
      if (avatarImageview == null) {
        break missingId;
      }

      id = R.id.first_name_textview;
      CustomTextView firstNameTextview = rootView.findViewById(id);
      if (firstNameTextview == null) {
        break missingId;
      }

      id = R.id.last_name_textview;
      CustomTextView lastNameTextview = rootView.findViewById(id);
      if (lastNameTextview == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed to bind is not a LinearLayout.
      return new AvatarNameLayoutBinding((LinearLayout) rootView, avatarImageview, firstNameTextview,
          lastNameTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
