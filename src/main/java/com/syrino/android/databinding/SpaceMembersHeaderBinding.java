/*
 * Binds a members section header: a LinearLayout root with an online indicator image and a section
 * title. inflate creates the header and delegates to bind. bind looks up both views in order and
 * throws naming the first id it did not find.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Public final class supporting view lookups, inflation, and binding for R.layout.space_members_header.
 */
public final class SpaceMembersHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView onlineIndicator;

  public final CustomTextView sectionTitleTextview;

  private SpaceMembersHeaderBinding(LinearLayout rootView, ImageView onlineIndicator,
      CustomTextView sectionTitleTextview) {
    this.rootView = rootView;
    this.onlineIndicator = onlineIndicator;
    this.sectionTitleTextview = sectionTitleTextview;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SpaceMembersHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches. When attachToParent is true, addView does so, and the parent must
   * then be non-null.
   */
  public static SpaceMembersHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.space_members_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SpaceMembersHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.online_indicator;
      ImageView onlineIndicator = rootView.findViewById(id);
      // If the indicator is missing, the title is not searched, so only the indicator's id appears
      // in the message.
      if (onlineIndicator == null) {
        break missingId;
      }

      id = R.id.section_title_textview;
      CustomTextView sectionTitleTextview = rootView.findViewById(id);
      if (sectionTitleTextview == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast after both views are found.
      return new SpaceMembersHeaderBinding((LinearLayout) rootView, onlineIndicator,
          sectionTitleTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
