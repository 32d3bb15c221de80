/*
 * Gives typed access to the child views of one inflated layout, so callers skip repeated lookups.
 * Both inflate overloads inflate the layout and pass its root to bind. bind finds each required
 * child by id in a fixed order and stops at the first one absent; otherwise it hands them all to
 * the private constructor. The fields are final, so one instance stays tied to one view tree.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of component_collapsible_container. Every field is non-null after bind succeeds.
 */
public final class ComponentCollapsibleContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView containerHeader;

  @NonNull
  public final FrameLayout containerHeaderCustom;

  @NonNull
  public final ImageView containerHeaderError;

  @NonNull
  public final CustomTextView containerSummary;

  @NonNull
  public final LinearLayout expandedContainer;

  private ComponentCollapsibleContainerBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView containerHeader, @NonNull FrameLayout containerHeaderCustom,
      @NonNull ImageView containerHeaderError, @NonNull CustomTextView containerSummary,
      @NonNull LinearLayout expandedContainer) {
    this.rootView = rootView;
    this.containerHeader = containerHeader;
    this.containerHeaderCustom = containerHeaderCustom;
    this.containerHeaderError = containerHeaderError;
    this.containerSummary = containerSummary;
    this.expandedContainer = expandedContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCollapsibleContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCollapsibleContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater builds layout parameters for it; false makes inflate
    // return the layout's own root, not the parent, which is the view bind must search.
    View root = inflater.inflate(R.layout.component_collapsible_container, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCollapsibleContainerBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the failing id after a break.
    int id;
    missingId: {
      id = R.id.container_header;
      // findViewById searches rootView and its descendants; the result is cast on assignment, so a
      // view of another class under this id throws ClassCastException instead of breaking.
      CustomTextView containerHeader = rootView.findViewById(id);
      if (containerHeader == null) {
        break missingId;
      }

      id = R.id.container_header_custom;
      FrameLayout containerHeaderCustom = rootView.findViewById(id);
      if (containerHeaderCustom == null) {
        break missingId;
      }

      id = R.id.container_header_error;
      ImageView containerHeaderError = rootView.findViewById(id);
      if (containerHeaderError == null) {
        break missingId;
      }

      id = R.id.container_summary;
      CustomTextView containerSummary = rootView.findViewById(id);
      if (containerSummary == null) {
        break missingId;
      }

      id = R.id.expanded_container;
      LinearLayout expandedContainer = rootView.findViewById(id);
      if (expandedContainer == null) {
        break missingId;
      }

      return new ComponentCollapsibleContainerBinding((LinearLayout) rootView, containerHeader,
      containerHeaderCustom, containerHeaderError, containerSummary, expandedContainer);
    }
    // Reached only by a break: if container_header exists but container_header_custom does not, id
    // holds the latter and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
