/*
 * Binds the upward tip overlay layout to typed references for its button, content area, pointer,
 * text and root. inflate loads the layout and hands it to bind. bind checks each required child in
 * turn and raises a NullPointerException with the resource name of the first one it cannot find.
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
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;

public final class OverlayTipWithButtonUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView tipButton;

  @NonNull
  public final LinearLayout tipContent;

  /**
   * This field holds the root view under a second name. bind sets it from the root, not from a
   * lookup.
   */
  @NonNull
  public final LinearLayout tipLayout;

  /**
   * Declared as a plain View, so the layout may use any view class for tip_pointer.
   */
  @NonNull
  public final View tipPointer;

  @NonNull
  public final CustomTextView tipText;

  private OverlayTipWithButtonUpBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView tipButton, @NonNull LinearLayout tipContent,
      @NonNull LinearLayout tipLayout, @NonNull View tipPointer, @NonNull CustomTextView tipText) {
    this.rootView = rootView;
    this.tipButton = tipButton;
    this.tipContent = tipContent;
    this.tipLayout = tipLayout;
    this.tipPointer = tipPointer;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayTipWithButtonUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayTipWithButtonUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the parent is only used for layout params. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.overlay_tip_with_button_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayTipWithButtonUpBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below writes its ID to id before searching, so a break leaves id pointing at
    // the child that was missing.
    missingId: {
      id = R.id.tip_button;
      ButtonView tipButton = rootView.findViewById(id);
      if (tipButton == null) {
        break missingId;
      }

      id = R.id.tip_content;
      LinearLayout tipContent = rootView.findViewById(id);
      if (tipContent == null) {
        break missingId;
      }

      // This cast of the root happens before the remaining lookups. If the root is not a
      // LinearLayout, a ClassCastException is thrown here rather than the missing-ID error.
      LinearLayout tipLayout = (LinearLayout) rootView;

      id = R.id.tip_pointer;
      View tipPointer = rootView.findViewById(id);
      if (tipPointer == null) {
        break missingId;
      }

      // Unlike the other IDs in this method, tip_text is resolved through com.syrino.workitdaily's
      // R class.
      id = com.syrino.workitdaily.R.id.tip_text;
      CustomTextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      return new OverlayTipWithButtonUpBinding((LinearLayout) rootView, tipButton, tipContent,
          tipLayout, tipPointer, tipText);
    }
    // getResourceName turns the integer ID left in id into a package:type/entry string. For
    // example, if only tip_text is missing, the message names tip_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
