/*
 * Binds the tag_text_post_layout layout: a LinearLayout root with a selection icon, a tag colour
 * view and the tag text. bind finds the three views and returns them in one object, throwing with
 * the name of the first one that is missing. Both inflate forms go through bind.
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

public final class TagTextPostLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView selectedIcon;

  /**
   * Kept as a plain View, and bind looks it up without a cast, so a view of any type with this ID
   * is accepted.
   */
  @NonNull
  public final View tagColorView;

  @NonNull
  public final CustomTextView tagTextview;

  private TagTextPostLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView selectedIcon, @NonNull View tagColorView,
      @NonNull CustomTextView tagTextview) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.tagColorView = tagColorView;
    this.tagTextview = tagTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagTextPostLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagTextPostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the root that bind expects; attachToParent true requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.tag_text_post_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagTextPostLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If selected_icon is found but tag_color_view is not, id still holds tag_color_view's ID
      // when the block is left, and the message names it.
      id = R.id.selected_icon;
      ImageView selectedIcon = (ImageView) rootView.findViewById(id);
      if (selectedIcon == null) {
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TagTextPostLayoutBinding((LinearLayout) rootView, selectedIcon, tagColorView,
          tagTextview);
    }
    // Resolves the failing ID to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
