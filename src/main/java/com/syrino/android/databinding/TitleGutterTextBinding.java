/*
 * Binds the title_gutter_text layout: a FrameLayout root holding a PulsatorLayout and a
 * CustomTextView for the title. inflate produces the tree and passes its root to bind. bind finds
 * text_pulse and then title_text, throwing a NullPointerException with the resource name of the
 * first missing id, or otherwise returns both views together with the root.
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

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class TitleGutterTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PulsatorLayout textPulse;

  @NonNull
  public final CustomTextView titleText;

  private TitleGutterTextBinding(@NonNull FrameLayout rootView, @NonNull PulsatorLayout textPulse,
      @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.textPulse = textPulse;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleGutterTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleGutterTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the inflater returns the layout root, which is what bind must search,
    // even when a parent is passed.
    View root = inflater.inflate(R.layout.title_gutter_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleGutterTextBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    // text_pulse is checked first, so a layout lacking both views reports text_pulse; title_text
    // is only searched after the pulse is found.
    missingId: {
      id = R.id.text_pulse;
      PulsatorLayout textPulse = rootView.findViewById(id);
      if (textPulse == null) {
        break missingId;
      }

      id = R.id.title_text;
      CustomTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Needs a FrameLayout root; otherwise the cast throws ClassCastException.
      return new TitleGutterTextBinding((FrameLayout) rootView, textPulse, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
