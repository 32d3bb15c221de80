/*
 * Binds the tags_list_item layout: a FrameLayout root with a content container, a section header,
 * a spinner with its own container, and a badge view for the tag. bind looks up all five views in
 * a fixed order and returns them in one object, or throws naming the first missing one. Both
 * inflate methods finish by calling bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class TagsListItemBinding implements ViewBinding {
  /**
   * Private FrameLayout root, exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final CustomTextView sectionHeader;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final FrameLayout spinnerLayout;

  @NonNull
  public final BadgeView tagView;

  private TagsListItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout,
      @NonNull CustomTextView sectionHeader, @NonNull SpinnerView spinner,
      @NonNull FrameLayout spinnerLayout, @NonNull BadgeView tagView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.sectionHeader = sectionHeader;
    this.spinner = spinner;
    this.spinnerLayout = spinnerLayout;
    this.tagView = tagView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root, which bind needs; addView then runs only when
    // attachToParent is true and requires a non-null parent.
    View root = inflater.inflate(R.layout.tags_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagsListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of lookups decides which missing view is reported; for example, if both
      // section_header and tag_view are absent, the block is left at section_header.
      id = R.id.content_layout;
      FrameLayout contentLayout = (FrameLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.section_header;
      CustomTextView sectionHeader = (CustomTextView) rootView.findViewById(id);
      if (sectionHeader == null) {
        break missingId;
      }

      // This ID is read from com.syrino.workitdaily.R, while the other IDs here come from the
      // local R class.
      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = (SpinnerView) rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // From here on the IDs come from the local R class again.
      id = R.id.spinner_layout;
      FrameLayout spinnerLayout = (FrameLayout) rootView.findViewById(id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.tag_view;
      BadgeView tagView = (BadgeView) rootView.findViewById(id);
      if (tagView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout or a found view has another
      // type.
      return new TagsListItemBinding((FrameLayout) rootView, contentLayout, sectionHeader, spinner,
          spinnerLayout, tagView);
    }
    // Resolves the numeric ID that is left in id to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
