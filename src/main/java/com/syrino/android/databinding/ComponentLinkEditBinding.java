/*
 * Wraps the views of one inflated layout in typed, final fields. inflate builds the view tree and
 * delegates to bind. bind resolves five children by id in order and throws on the first absent
 * one; only then does it call the private constructor, which is the sole way an instance is made.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * Holds the views of component_link_edit. Every field is non-null after bind succeeds.
 */
public final class ComponentLinkEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView errorText;

  @NonNull
  public final AsyncImageView favicon;

  @NonNull
  public final CustomEditText input;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final SpinnerView spinner;

  /**
   * Private, so every instance comes from bind after all five lookups succeeded.
   */
  private ComponentLinkEditBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView errorText, @NonNull AsyncImageView favicon,
      @NonNull CustomEditText input, @NonNull LinearLayout inputLayout,
      @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.favicon = favicon;
    this.input = input;
    this.inputLayout = inputLayout;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentLinkEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes from the XML are not turned into layout
    // parameters and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentLinkEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_link_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentLinkEditBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on failure it names exactly the view that was not found.
    int id;
    missingId: {
      id = R.id.error_text;
      CustomTextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.favicon;
      AsyncImageView favicon = rootView.findViewById(id);
      if (favicon == null) {
        break missingId;
      }

      id = R.id.input;
      CustomEditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; another root type throws
      // ClassCastException here.
      return new ComponentLinkEditBinding((LinearLayout) rootView, errorText, favicon, input,
      inputLayout, spinner);
    }
    // getResourceName turns the numeric id into its resource name so the exception text is
    // readable; lookups after the failing one are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
