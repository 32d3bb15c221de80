/*
 * Holds the avatar image view and the first and last name edit texts of sign_up_profile_layout
 * under its LinearLayout root. inflate creates the layout, adds it to a parent only when
 * attachToParent is true, and passes it to bind. bind finds the three views in that order and
 * returns the holder only when all are found; otherwise a NullPointerException names the missing
 * id.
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
import com.syrino.android.views.ui.CustomEditText;

/**
 * Holds the views of sign_up_profile_layout. Every field is non-null after bind succeeds.
 */
public final class SignUpProfileLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final CustomEditText firstNameEdittext;

  @NonNull
  public final CustomEditText lastNameEdittext;

  private SignUpProfileLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull CustomEditText firstNameEdittext,
      @NonNull CustomEditText lastNameEdittext) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.firstNameEdittext = firstNameEdittext;
    this.lastNameEdittext = lastNameEdittext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation but is not attached to here; the
    // explicit addView below does that, and with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.sign_up_profile_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpProfileLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the constructor and leaves id at the lookup that returned
    // null. A missing last name field, for example, sets id to last_name_edittext before the
    // throw.
    missingId: {
      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.first_name_edittext;
      CustomEditText firstNameEdittext = rootView.findViewById(id);
      if (firstNameEdittext == null) {
        break missingId;
      }

      id = R.id.last_name_edittext;
      CustomEditText lastNameEdittext = rootView.findViewById(id);
      if (lastNameEdittext == null) {
        break missingId;
      }

      return new SignUpProfileLayoutBinding((LinearLayout) rootView, avatarImageView,
      firstNameEdittext, lastNameEdittext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
