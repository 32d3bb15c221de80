/*
 * Wraps a layout whose root is itself a CustomTextView with no children to look up. bind only
 * checks and casts the root, and getRoot returns that same text view.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class ComponentDropdownListItemBinding implements ViewBinding {
  @NonNull
  private final CustomTextView rootView;

  private ComponentDropdownListItemBinding(@NonNull CustomTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDropdownListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDropdownListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the text view the parent's layout params
    // without attaching it.
    View root = inflater.inflate(R.layout.component_dropdown_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDropdownListItemBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView" rather than inside the cast; a non-null
    // root of another type throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComponentDropdownListItemBinding((CustomTextView) rootView);
  }
}
