/*
 * Binds container_full_screen_dialog: a FrameLayout root with a background view, a container
 * FrameLayout, a RoundedRelativeLayout popup and two included title bars. bind resolves plain
 * views directly. For each included bar, it finds the bar's root view and passes it to that bar's
 * own binding class, so the result exposes nested bindings rather than raw views. The first id
 * that cannot be found stops the search and is named in the thrown exception.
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
import com.syrino.android.views.ui.RoundedRelativeLayout;

public final class ContainerFullScreenDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RoundedRelativeLayout roundedPopup;

  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final ComponentFixedTitleHeaderBinding topBarLayoutLegacy;

  private ContainerFullScreenDialogBinding(@NonNull FrameLayout rootView,
      @NonNull View background, @NonNull FrameLayout container,
      @NonNull RoundedRelativeLayout roundedPopup, @NonNull ComponentTitleBinding topBarLayout,
      @NonNull ComponentFixedTitleHeaderBinding topBarLayoutLegacy) {
    this.rootView = rootView;
    this.background = background;
    this.container = container;
    this.roundedPopup = roundedPopup;
    this.topBarLayout = topBarLayout;
    this.topBarLayoutLegacy = topBarLayoutLegacy;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerFullScreenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerFullScreenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only if attachToParent is true, which then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.container_full_screen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerFullScreenDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(R.id.background);
      if (background == null) {
        break missingId;
      }

      // The container id comes from a library's R class rather than the app's. The layout must use
      // that exact id for this lookup to succeed.
      id = us.zoom.androidlib.R.id.container;
      FrameLayout container = rootView.findViewById(us.zoom.androidlib.R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.rounded_popup;
      RoundedRelativeLayout roundedPopup = rootView.findViewById(R.id.rounded_popup);
      if (roundedPopup == null) {
        break missingId;
      }

      // The included title bar is located by its root id before its own binding is built. A null
      // root breaks out before bind is ever called on it.
      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(com.syrino.workitdaily.R.id.top_bar_layout);
      if (topBarLayout == null) {
        break missingId;
      }
      // Any exception raised inside ComponentTitleBinding.bind propagates from here rather than
      // through the shared throw at the end of this method.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.top_bar_layout_legacy;
      View topBarLayoutLegacy = rootView.findViewById(R.id.top_bar_layout_legacy);
      if (topBarLayoutLegacy == null) {
        break missingId;
      }
      // Both the current and the legacy title bar must be present. A layout that has only one of
      // them fails at whichever is absent.
      ComponentFixedTitleHeaderBinding binding_topBarLayoutLegacy = ComponentFixedTitleHeaderBinding.bind(topBarLayoutLegacy);

      return new ContainerFullScreenDialogBinding((FrameLayout) rootView, background, container,
          roundedPopup, binding_topBarLayout, binding_topBarLayoutLegacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
