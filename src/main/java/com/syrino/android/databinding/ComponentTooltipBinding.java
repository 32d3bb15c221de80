/*
 * Wraps the component_tooltip layout so callers get its FrameLayout root and the CustomTextView
 * tipText without doing lookups themselves. Both inflate overloads end in bind. bind resolves
 * tipText once and fails fast if it is absent, so both fields are set for the binding's lifetime.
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

public final class ComponentTooltipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView tipText;

  private ComponentTooltipBinding(@NonNull FrameLayout rootView, @NonNull CustomTextView tipText) {
    this.rootView = rootView;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and added to parent only when asked. Passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.component_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTooltipBinding bind(@NonNull View rootView) {
    // tipText is resolved by an id from a different R class than the layout reference. If the tree
    // lacks it, the method throws instead of returning a binding with a null field.
    CustomTextView tipText = rootView.findViewById(com.syrino.workitdaily.R.id.tip_text);
    if (tipText == null) {
      String missingId = rootView.getResources().getResourceName(com.syrino.workitdaily.R.id.tip_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ComponentTooltipBinding((FrameLayout) rootView, tipText);
  }
}
