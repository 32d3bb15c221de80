/*
 * Binds the title_gutter_button layout, whose FrameLayout root holds a ButtonView and a
 * PulsatorLayout. inflate builds the tree without attaching it, adds it to parent by hand when
 * asked, and hands the root to bind. bind looks up button and then button_pulse, stopping at the
 * first absent one to throw a NullPointerException that names it. Otherwise it returns one object
 * holding the root and both views.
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
import com.syrino.android.views.ui.ButtonView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class TitleGutterButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonView button;

  @NonNull
  public final PulsatorLayout buttonPulse;

  private TitleGutterButtonBinding(@NonNull FrameLayout rootView, @NonNull ButtonView button,
      @NonNull PulsatorLayout buttonPulse) {
    this.rootView = rootView;
    this.button = button;
    this.buttonPulse = buttonPulse;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleGutterButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleGutterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here so the inflater returns the layout root; with true it
    // would return parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.title_gutter_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleGutterButtonBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    // Lookup order decides the error: if both views are absent, only button is reported, because
    // the first break skips the pulse lookup.
    missingId: {
      id = R.id.button;
      ButtonView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_pulse;
      PulsatorLayout buttonPulse = rootView.findViewById(id);
      if (buttonPulse == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; any other root type makes this cast throw
      // ClassCastException.
      return new TitleGutterButtonBinding((FrameLayout) rootView, button, buttonPulse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
