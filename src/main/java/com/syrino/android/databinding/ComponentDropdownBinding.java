/*
 * Binds the component_dropdown layout to typed fields for its header, hint, error, icon and
 * selection views; its LinearLayout root doubles as the dropdownContainer field. inflate inflates
 * the layout and hands the root to bind. bind casts the root first, then looks up five children by
 * id and fails on the first one that is missing.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final LinearLayout dropdownContainer;

  @NonNull
  public final CustomTextView dropdownError;

  @NonNull
  public final CustomTextView dropdownHeader;

  @NonNull
  public final CustomTextView dropdownHint;

  @NonNull
  public final IconView dropdownIcon;

  @NonNull
  public final FrameLayout dropdownSelection;

  private ComponentDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dropdownContainer, @NonNull CustomTextView dropdownError,
      @NonNull CustomTextView dropdownHeader, @NonNull CustomTextView dropdownHint,
      @NonNull IconView dropdownIcon, @NonNull FrameLayout dropdownSelection) {
    this.rootView = rootView;
    this.dropdownContainer = dropdownContainer;
    this.dropdownError = dropdownError;
    this.dropdownHeader = dropdownHeader;
    this.dropdownHint = dropdownHint;
    this.dropdownIcon = dropdownIcon;
    this.dropdownSelection = dropdownSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root gets the parent's layout params while inflate still
    // returns the root. Adding it to parent is left to the step below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.component_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDropdownBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because the cast comes before any lookup, a root that is not a LinearLayout throws
      // ClassCastException even when children are also missing.
      LinearLayout dropdownContainer = (LinearLayout) rootView;

      // Lookups run in this order and stop at the first null, so each call reports only one
      // missing view, even if several are absent.
      id = R.id.dropdown_error;
      CustomTextView dropdownError = rootView.findViewById(id);
      if (dropdownError == null) {
        break missingId;
      }

      id = R.id.dropdown_header;
      CustomTextView dropdownHeader = rootView.findViewById(id);
      if (dropdownHeader == null) {
        break missingId;
      }

      id = R.id.dropdown_hint;
      CustomTextView dropdownHint = rootView.findViewById(id);
      if (dropdownHint == null) {
        break missingId;
      }

      id = R.id.dropdown_icon;
      IconView dropdownIcon = rootView.findViewById(id);
      if (dropdownIcon == null) {
        break missingId;
      }

      id = R.id.dropdown_selection;
      FrameLayout dropdownSelection = rootView.findViewById(id);
      if (dropdownSelection == null) {
        break missingId;
      }

      return new ComponentDropdownBinding((LinearLayout) rootView, dropdownContainer,
          dropdownError, dropdownHeader, dropdownHint, dropdownIcon, dropdownSelection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
