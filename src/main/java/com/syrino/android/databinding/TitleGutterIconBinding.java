/*
 * Binds the title_gutter_icon layout, exposing an IconView, an IndicatorView with its FrameLayout
 * container, a PulsatorLayout and a SpinnerView under a FrameLayout root. inflate creates the tree
 * unattached, optionally adds it to parent, then calls bind, which is also the entry point for an
 * already inflated view. bind searches for five ids in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. A binding object is therefore only
 * built when all five views are present.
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
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class TitleGutterIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IconView iconImage;

  @NonNull
  public final IndicatorView iconIndicator;

  /**
   * Same FrameLayout type as the root, but a separate child found by its own id.
   */
  @NonNull
  public final FrameLayout iconIndicatorContainer;

  @NonNull
  public final PulsatorLayout iconPulse;

  @NonNull
  public final SpinnerView iconSpinner;

  private TitleGutterIconBinding(@NonNull FrameLayout rootView, @NonNull IconView iconImage,
      @NonNull IndicatorView iconIndicator, @NonNull FrameLayout iconIndicatorContainer,
      @NonNull PulsatorLayout iconPulse, @NonNull SpinnerView iconSpinner) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.iconIndicator = iconIndicator;
    this.iconIndicatorContainer = iconIndicatorContainer;
    this.iconPulse = iconPulse;
    this.iconSpinner = iconSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleGutterIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleGutterIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root even when a parent is passed.
    View root = inflater.inflate(R.layout.title_gutter_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleGutterIconBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    // findViewById searches rootView and all its descendants, so these views may sit at any depth
    // under the root.
    missingId: {
      id = R.id.icon_image;
      IconView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.icon_indicator;
      IndicatorView iconIndicator = rootView.findViewById(id);
      if (iconIndicator == null) {
        break missingId;
      }

      // Looked up after the indicator, so if both are absent the error names icon_indicator.
      id = R.id.icon_indicator_container;
      FrameLayout iconIndicatorContainer = rootView.findViewById(id);
      if (iconIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.icon_pulse;
      PulsatorLayout iconPulse = rootView.findViewById(id);
      if (iconPulse == null) {
        break missingId;
      }

      id = R.id.icon_spinner;
      SpinnerView iconSpinner = rootView.findViewById(id);
      if (iconSpinner == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the root of the bound view is a FrameLayout.
      return new TitleGutterIconBinding((FrameLayout) rootView, iconImage, iconIndicator,
          iconIndicatorContainer, iconPulse, iconSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
