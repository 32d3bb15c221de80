/*
 * Binds the badge list layout, a custom horizontal scroll view, and the linear layout inside it
 * that holds the badges. The inflate methods build the view tree and pass its root to bind, which
 * finds the container by id and calls the private constructor, so every instance comes from bind.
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
import com.syrino.android.views.ui.CustomHorizontalScrollView;

/**
 * Holds the views of component_badge_list. Every field is non-null after bind succeeds.
 */
public final class ComponentBadgeListBinding implements ViewBinding {
  @NonNull
  private final CustomHorizontalScrollView rootView;

  @NonNull
  public final LinearLayout badgeContainer;

  private ComponentBadgeListBinding(@NonNull CustomHorizontalScrollView rootView,
      @NonNull LinearLayout badgeContainer) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
  }

  @Override
  @NonNull
  public CustomHorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBadgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_badge_list, parent, false);
    // The view is added only when attachToParent is true, which then needs a non-null parent;
    // inflation itself never attaches it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBadgeListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.badge_container;
      LinearLayout badgeContainer = rootView.findViewById(id);
      if (badgeContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a CustomHorizontalScrollView.
      return new ComponentBadgeListBinding((CustomHorizontalScrollView) rootView, badgeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
