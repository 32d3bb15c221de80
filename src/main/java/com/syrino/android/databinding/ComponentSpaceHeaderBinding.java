/*
 * Binds one inflated layout's children to typed, final fields. The two inflate overloads create
 * the tree and delegate to bind. bind searches the root for four ids in order; it either builds an
 * instance from the found views or throws, naming the first id with no view.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.DualStackedAvatarView;

/**
 * Holds the views of component_space_header. Every field is non-null after bind succeeds.
 */
public final class ComponentSpaceHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncImageView brandBanner;

  @NonNull
  public final FrameLayout brandBannerLayout;

  @NonNull
  public final DualStackedAvatarView headerAvatars;

  @NonNull
  public final CustomTextView headerTitle;

  /**
   * Private; bind is the only caller, so the arguments here are already checked non-null.
   */
  private ComponentSpaceHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncImageView brandBanner, @NonNull FrameLayout brandBannerLayout,
      @NonNull DualStackedAvatarView headerAvatars, @NonNull CustomTextView headerTitle) {
    this.rootView = rootView;
    this.brandBanner = brandBanner;
    this.brandBannerLayout = brandBannerLayout;
    this.headerAvatars = headerAvatars;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSpaceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the returned root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSpaceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_space_header, parent, false);
    // Done here rather than by the inflater so that the inflated root, not the parent, is what
    // gets bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSpaceHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.brand_banner;
      // Searches the root and all its descendants; the assignment casts the result, so a view of
      // another class here throws ClassCastException.
      AsyncImageView brandBanner = rootView.findViewById(id);
      if (brandBanner == null) {
        break missingId;
      }

      id = R.id.brand_banner_layout;
      FrameLayout brandBannerLayout = rootView.findViewById(id);
      if (brandBannerLayout == null) {
        break missingId;
      }

      id = R.id.header_avatars;
      DualStackedAvatarView headerAvatars = rootView.findViewById(id);
      if (headerAvatars == null) {
        break missingId;
      }

      id = R.id.header_title;
      CustomTextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      // Runs only when all four lookups found a view; the root must also be a LinearLayout for the
      // cast to succeed.
      return new ComponentSpaceHeaderBinding((LinearLayout) rootView, brandBanner,
      brandBannerLayout, headerAvatars, headerTitle);
    }
    // id holds the first failed lookup, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
