/*
 * Holds the icon and the label of a social button built from social_button_layout, under a
 * LinearLayout root. inflate creates and optionally attaches the layout, then bind finds the icon
 * before the text and builds the holder only when both exist.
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
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of social_button_layout. Every field is non-null after bind succeeds.
 */
public final class SocialButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView socialButtonIcon;

  @NonNull
  public final CustomTextView socialButtonText;

  private SocialButtonLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView socialButtonIcon, @NonNull CustomTextView socialButtonText) {
    this.rootView = rootView;
    this.socialButtonIcon = socialButtonIcon;
    this.socialButtonText = socialButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.social_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If the icon is missing, id still holds social_button_icon and the text is never looked up.
    // If only the text is missing, id has moved on to social_button_text, so the message names
    // whichever lookup failed.
    missingId: {
      id = R.id.social_button_icon;
      ImageView socialButtonIcon = rootView.findViewById(id);
      if (socialButtonIcon == null) {
        break missingId;
      }

      id = R.id.social_button_text;
      CustomTextView socialButtonText = rootView.findViewById(id);
      if (socialButtonText == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, or it throws ClassCastException.
      return new SocialButtonLayoutBinding((LinearLayout) rootView, socialButtonIcon,
      socialButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
