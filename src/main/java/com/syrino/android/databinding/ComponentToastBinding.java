/*
 * Gives typed access to the component_toast layout: a FrameLayout root, also exposed as
 * textComponent, and the CustomTextView toastText inside it. Both inflate overloads end in bind.
 * bind looks up toastText by id and either throws or builds the binding, so an instance only
 * exists once its views are found.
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

public final class ComponentToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout textComponent;

  @NonNull
  public final CustomTextView toastText;

  private ComponentToastBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout textComponent, @NonNull CustomTextView toastText) {
    this.rootView = rootView;
    this.textComponent = textComponent;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply matching layout
    // params, and the caller decides separately whether to attach. If attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.component_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentToastBinding bind(@NonNull View rootView) {
    // textComponent is the root cast, not a lookup, so it and rootView are the same object. The
    // cast throws ClassCastException if the root is not a FrameLayout.
    FrameLayout textComponent = (FrameLayout) rootView;

    CustomTextView toastText = rootView.findViewById(com.syrino.workitdaily.R.id.toast_text);
    // A null result means the inflated tree has no view with this id. The exception text is built
    // from that id's resource name, so the message says which view was not found.
    if (toastText == null) {
      String missingId = rootView.getResources().getResourceName(com.syrino.workitdaily.R.id.toast_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ComponentToastBinding((FrameLayout) rootView, textComponent, toastText);
  }
}
