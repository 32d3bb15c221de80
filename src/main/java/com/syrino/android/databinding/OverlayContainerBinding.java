/*
 * Wraps the overlay container layout, whose root is a CutoutLayout with no child views bound, so
 * the binding holds only that root.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CutoutLayout;

public final class OverlayContainerBinding implements ViewBinding {
  @NonNull
  private final CutoutLayout rootView;

  private OverlayContainerBinding(@NonNull CutoutLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CutoutLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.overlay_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayContainerBinding bind(@NonNull View rootView) {
    // This explicit check makes a null root fail here, instead of producing a binding whose
    // getRoot returns null, since casting null does not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a CutoutLayout.
    return new OverlayContainerBinding((CutoutLayout) rootView);
  }
}
