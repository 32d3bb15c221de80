/*
 * Binds the tag_text_profile_layout layout: a LinearLayout root with a circular icon, a small
 * icon, a tag colour view and the tag text. It uses the tag_color_view and tag_textview IDs that
 * TagTextPostLayoutBinding also uses. bind finds all four views in order and returns them
 * together, or throws naming the first one missing. Both inflate methods end in bind.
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

public final class TagTextProfileLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView iconImageview;

  @NonNull
  public final ImageView smallIconImageview;

  /**
   * A plain View with no cast in bind, so its concrete type does not matter.
   */
  @NonNull
  public final View tagColorView;

  @NonNull
  public final CustomTextView tagTextview;

  private TagTextProfileLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView iconImageview, @NonNull ImageView smallIconImageview,
      @NonNull View tagColorView, @NonNull CustomTextView tagTextview) {
    this.rootView = rootView;
    this.iconImageview = iconImageview;
    this.smallIconImageview = smallIconImageview;
    this.tagColorView = tagColorView;
    this.tagTextview = tagTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagTextProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagTextProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root itself for bind; when attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.tag_text_profile_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagTextProfileLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup; for example, with icon_imageview present and
      // small_icon_imageview absent, the exception names small_icon_imageview.
      id = R.id.icon_imageview;
      AsyncCircularImageView iconImageview = (AsyncCircularImageView) rootView.findViewById(id);
      if (iconImageview == null) {
        break missingId;
      }

      id = R.id.small_icon_imageview;
      ImageView smallIconImageview = (ImageView) rootView.findViewById(id);
      if (smallIconImageview == null) {
        break missingId;
      }

      id = R.id.tag_color_view;
      View tagColorView = rootView.findViewById(id);
      if (tagColorView == null) {
        break missingId;
      }

      id = R.id.tag_textview;
      CustomTextView tagTextview = (CustomTextView) rootView.findViewById(id);
      if (tagTextview == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a LinearLayout, as do the view
      // casts above on a type mismatch.
      return new TagTextProfileLayoutBinding((LinearLayout) rootView, iconImageview,
          smallIconImageview, tagColorView, tagTextview);
    }
    // Converts the ID still held in id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
