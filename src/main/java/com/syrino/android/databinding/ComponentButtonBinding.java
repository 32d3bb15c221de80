/*
 * Wraps the button layout, whose root is itself a ButtonView, so the binding has no child fields
 * and getRoot() is the only handle. inflate creates the view detached, adds it to parent only on
 * request, and passes it to bind, which just null-checks and casts.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.ButtonView;

public final class ComponentButtonBinding implements ViewBinding {
  @NonNull
  private final ButtonView rootView;

  private ComponentButtonBinding(@NonNull ButtonView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ButtonView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept off here so that root is the ButtonView and not the parent; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.component_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentButtonBinding bind(@NonNull View rootView) {
    // Gives a named exception for a null root; a non-null root that is not a ButtonView fails the
    // cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComponentButtonBinding((ButtonView) rootView);
  }
}
