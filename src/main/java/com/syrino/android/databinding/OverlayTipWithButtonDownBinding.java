/*
 * Binds the downward tip overlay layout, which has a LinearLayout root holding a button, a content
 * LinearLayout, a pointer view and a text view. inflate loads the layout and passes it to bind.
 * bind resolves each child by ID and throws a NullPointerException naming the first one that is
 * absent.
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

public final class OverlayTipWithButtonDownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView tipButton;

  @NonNull
  public final LinearLayout tipContent;

  /**
   * This field refers to the same object as the root, so layout changes made through either one
   * affect both.
   */
  @NonNull
  public final LinearLayout tipLayout;

  /**
   * Typed only as View, so any view class under tip_pointer is accepted.
   */
  @NonNull
  public final View tipPointer;

  @NonNull
  public final CustomTextView tipText;

  private OverlayTipWithButtonDownBinding(@NonNull LinearLayout rootView,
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
  public static OverlayTipWithButtonDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayTipWithButtonDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.overlay_tip_with_button_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayTipWithButtonDownBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so leaving this block by break carries the failing ID
    // out to the error path.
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

      // tipLayout is the root itself, not a lookup, so it is neither null-checked nor recorded in
      // id. A failure after this point reports tip_pointer or tip_text.
      LinearLayout tipLayout = (LinearLayout) rootView;

      id = R.id.tip_pointer;
      View tipPointer = rootView.findViewById(id);
      if (tipPointer == null) {
        break missingId;
      }

      // This ID is read from the com.syrino.workitdaily R class, unlike the other IDs in this
      // method.
      id = com.syrino.workitdaily.R.id.tip_text;
      CustomTextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      return new OverlayTipWithButtonDownBinding((LinearLayout) rootView, tipButton, tipContent,
          tipLayout, tipPointer, tipText);
    }
    // For example, if tip_button and tip_content resolve but tip_pointer does not, the message
    // ends with tip_pointer's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
