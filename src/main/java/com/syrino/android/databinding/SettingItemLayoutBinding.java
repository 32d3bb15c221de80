/*
 * Binds the setting row layout: a RelativeLayout root with a divider, an icon and a text view.
 * inflate builds the row and hands its root to bind. bind finds the three views in order and
 * returns them in a holder, or throws naming the first id it did not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Public final class supporting view lookups, inflation, and binding for R.layout.setting_item_layout.
 */
public final class SettingItemLayoutBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final View divider;

  public final ImageView iconImageView;

  public final CustomTextView itemTextView;

  private SettingItemLayoutBinding(RelativeLayout rootView, View divider, ImageView iconImageView,
      CustomTextView itemTextView) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconImageView = iconImageView;
    this.itemTextView = itemTextView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SettingItemLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SettingItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps the returned root the row itself.
    // With attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.setting_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingItemLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = rootView.findViewById(id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.item_text_view;
      CustomTextView itemTextView = rootView.findViewById(id);
      if (itemTextView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. A root that is not a RelativeLayout fails
      // this cast.
      return new SettingItemLayoutBinding((RelativeLayout) rootView, divider, iconImageView,
          itemTextView);
    }
    // getResourceName turns the missing id into its package:type/entry name for the message. An id
    // unknown to the resources throws Resources.NotFoundException instead of the
    // NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
