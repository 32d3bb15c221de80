/*
 * Binds component_unimplemented, a LinearLayout root holding a CustomTextView debugMessage and an
 * IconView dismissIcon. bind looks both views up inside a labeled block. Each lookup first records
 * its id in a local, and a null result breaks out to a single throw that names the recorded id.
 * The binding is returned only when both lookups succeed.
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
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public final class ComponentUnimplementedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView debugMessage;

  @NonNull
  public final IconView dismissIcon;

  private ComponentUnimplementedBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView debugMessage, @NonNull IconView dismissIcon) {
    this.rootView = rootView;
    this.debugMessage = debugMessage;
    this.dismissIcon = dismissIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentUnimplementedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentUnimplementedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_unimplemented, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentUnimplementedBinding bind(@NonNull View rootView) {
    // Before each search, id is set to the id about to be looked up, so after a break it names the
    // view that was not found.
    int id;
    // Breaking out of this labeled block skips the return inside it and lands on the shared throw
    // below.
    missingId: {
      id = com.syrino.workitdaily.R.id.debug_message;
      CustomTextView debugMessage = rootView.findViewById(com.syrino.workitdaily.R.id.debug_message);
      if (debugMessage == null) {
        break missingId;
      }

      // Example: if debug_message resolves but dismiss_icon does not, id holds dismiss_icon's id
      // when the break happens. The exception message then carries that resource name.
      id = com.syrino.workitdaily.R.id.dismiss_icon;
      IconView dismissIcon = rootView.findViewById(com.syrino.workitdaily.R.id.dismiss_icon);
      if (dismissIcon == null) {
        break missingId;
      }

      return new ComponentUnimplementedBinding((LinearLayout) rootView, debugMessage, dismissIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
