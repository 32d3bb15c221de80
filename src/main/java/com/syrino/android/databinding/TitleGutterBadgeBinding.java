/*
 * Binds the title_gutter_badge layout: inflate builds it and passes the root to bind, which finds
 * the single badge_container LinearLayout and pairs it with the HorizontalScrollView root. With
 * only one view to find, bind checks it directly instead of using a labelled block, and a missing
 * container raises a NullPointerException carrying the full resource name of its id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;

public final class TitleGutterBadgeBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout badgeContainer;

  private TitleGutterBadgeBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout badgeContainer) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleGutterBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleGutterBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root, not parent; parent, if given,
    // still sets its layout params.
    View root = inflater.inflate(R.layout.title_gutter_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleGutterBadgeBinding bind(@NonNull View rootView) {
    int id = R.id.badge_container;
    LinearLayout badgeContainer = rootView.findViewById(id);
    if (badgeContainer == null)  {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root to be a HorizontalScrollView and throws ClassCastException
    // otherwise.
    return new TitleGutterBadgeBinding((HorizontalScrollView) rootView, badgeContainer);
  }
}
