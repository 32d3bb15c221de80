/*
 * Binds the checkbox layout: a RelativeLayout root with an icon, a label, a description text and a
 * spinner. bind finds the four children in order, stops at the first absent one and throws a
 * NullPointerException with that id's resource name; otherwise it casts the root and builds the
 * binding. inflate creates the view detached, attaches it only on request, and delegates to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCheckboxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A platform ImageView, so any ImageView subclass with this id passes the cast.
   */
  @NonNull
  public final ImageView checkboxIcon;

  @NonNull
  public final CustomTextView checkboxText;

  @NonNull
  public final CustomTextView descriptionText;

  @NonNull
  public final SpinnerView spinner;

  private ComponentCheckboxBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkboxIcon, @NonNull CustomTextView checkboxText,
      @NonNull CustomTextView descriptionText, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.checkboxIcon = checkboxIcon;
    this.checkboxText = checkboxText;
    this.descriptionText = descriptionText;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind gets the RelativeLayout root; with attachToParent true
    // and a null parent, addView throws.
    View root = inflater.inflate(R.layout.component_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // checkbox_icon is checked first, so when it is missing the error names it even if later
      // children are also absent.
      id = R.id.checkbox_icon;
      ImageView checkboxIcon = (ImageView) rootView.findViewById(id);
      if (checkboxIcon == null) {
        break missingId;
      }

      id = R.id.checkbox_text;
      CustomTextView checkboxText = (CustomTextView) rootView.findViewById(id);
      if (checkboxText == null) {
        break missingId;
      }

      id = R.id.description_text;
      CustomTextView descriptionText = (CustomTextView) rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = (SpinnerView) rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The root is cast only after all four children are found; a root of another type fails with
      // ClassCastException.
      return new ComponentCheckboxBinding((RelativeLayout) rootView, checkboxIcon, checkboxText,
          descriptionText, spinner);
    }
    // Resource name of the first id that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
