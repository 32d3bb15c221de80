/*
 * Typed view binding for the adapter_unimplemented layout: a FrameLayout root with one required
 * CustomTextView, which bind finds by id, throwing a NullPointerException with the resource name
 * if it is absent.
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
import com.syrino.android.views.ui.CustomTextView;

public final class AdapterUnimplementedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView unimplementedTextView;

  private AdapterUnimplementedBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView unimplementedTextView) {
    this.rootView = rootView;
    this.unimplementedTextView = unimplementedTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUnimplementedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUnimplementedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout's own root comes back; addView attaches it when requested,
    // and a null parent then throws.
    View root = inflater.inflate(R.layout.adapter_unimplemented, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUnimplementedBinding bind(@NonNull View rootView) {
    int id;
    // The only required child; if it is missing, the break skips construction and goes to the
    // error below.
    missingId: {
      id = com.syrino.workitdaily.R.id.unimplemented_text_view;
      CustomTextView unimplementedTextView = rootView.findViewById(id);
      if (unimplementedTextView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a FrameLayout.
      return new AdapterUnimplementedBinding((FrameLayout) rootView, unimplementedTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
