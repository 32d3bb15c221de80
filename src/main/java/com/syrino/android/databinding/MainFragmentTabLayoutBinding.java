/*
 * Binds the main_fragment_tab_layout layout, a RelativeLayout holding an icon, a FrameLayout, an
 * IndicatorView badge, an AsyncCircularImageView and a PulsatorLayout from
 * pl.bclogic.pulsator4droid. inflate creates the tree and passes the root to bind. bind looks up
 * all five children in field order and throws at the first missing one, naming it. The binding
 * stores these references and adds no behaviour of its own.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.IndicatorView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public final class MainFragmentTabLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImageView;

  /**
   * Typed as FrameLayout, so the view under image_layout must be a FrameLayout, or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final IndicatorView indicatorBadge;

  @NonNull
  public final AsyncCircularImageView logoImageView;

  @NonNull
  public final PulsatorLayout pulsatorLayout;

  private MainFragmentTabLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconImageView, @NonNull FrameLayout imageLayout,
      @NonNull IndicatorView indicatorBadge, @NonNull AsyncCircularImageView logoImageView,
      @NonNull PulsatorLayout pulsatorLayout) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.imageLayout = imageLayout;
    this.indicatorBadge = indicatorBadge;
    this.logoImageView = logoImageView;
    this.pulsatorLayout = pulsatorLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand after inflating so that bind always receives the layout root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.main_fragment_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentTabLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so when a break fires, id holds the ID of the
      // lookup in progress.
      id = R.id.icon_image_view;
      ImageView iconImageView = rootView.findViewById(id);
      if (iconImageView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.image_layout;
      FrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.indicator_badge;
      IndicatorView indicatorBadge = rootView.findViewById(id);
      if (indicatorBadge == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      AsyncCircularImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.pulsator_layout;
      // This is the last check, so reaching the constructor means all five views exist.
      PulsatorLayout pulsatorLayout = rootView.findViewById(id);
      if (pulsatorLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast.
      return new MainFragmentTabLayoutBinding((RelativeLayout) rootView, iconImageView, imageLayout,
          indicatorBadge, logoImageView, pulsatorLayout);
    }
    // For example, without indicator_badge the message ends in id/indicator_badge, and the logo
    // and pulsator lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
