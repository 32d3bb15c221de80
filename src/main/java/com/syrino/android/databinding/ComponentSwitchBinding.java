/*
 * Wraps the five child views of one inflated layout in typed, final fields. inflate builds the
 * tree and passes its root to bind. bind looks up each child by id and throws on the first one not
 * found; otherwise it builds the binding, which getRoot then exposes along with the children.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.LabelSwitchView;
import com.syrino.android.views.ui.SpinnerView;

/**
 * Holds the views of component_switch. Every field is non-null after bind succeeds.
 */
public final class ComponentSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SpinnerView spinner;

  /**
   * An AppCompat SwitchCompat, so the view under switch_button must be that class or a subclass
   * for the cast in bind to succeed.
   */
  @NonNull
  public final SwitchCompat switchButton;

  @NonNull
  public final FrameLayout switchLayout;

  @NonNull
  public final CustomTextView text;

  @NonNull
  public final LabelSwitchView toggleButton;

  private ComponentSwitchBinding(@NonNull LinearLayout rootView, @NonNull SpinnerView spinner,
      @NonNull SwitchCompat switchButton, @NonNull FrameLayout switchLayout,
      @NonNull CustomTextView text, @NonNull LabelSwitchView toggleButton) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.switchButton = switchButton;
    this.switchLayout = switchLayout;
    this.text = text;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the view comes back detached, with no layout parameters
    // derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attachment, if requested, happens below so the returned view
    // stays the layout root.
    View root = inflater.inflate(R.layout.component_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSwitchBinding bind(@NonNull View rootView) {
    // Set before each lookup and read after the block, so it names whichever view was missing.
    int id;
    missingId: {
      id = R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.switch_button;
      SwitchCompat switchButton = rootView.findViewById(id);
      if (switchButton == null) {
        break missingId;
      }

      id = R.id.switch_layout;
      FrameLayout switchLayout = rootView.findViewById(id);
      if (switchLayout == null) {
        break missingId;
      }

      id = R.id.text;
      CustomTextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toggle_button;
      LabelSwitchView toggleButton = rootView.findViewById(id);
      if (toggleButton == null) {
        break missingId;
      }

      // All five lookups passed; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ComponentSwitchBinding((LinearLayout) rootView, spinner, switchButton,
      switchLayout, text, toggleButton);
    }
    // If text is absent, spinner, switch_button and switch_layout were already found, the message
    // carries text's resource name, and toggle_button is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
