/*
 * Binds container_full_fragment. Its RelativeLayout root holds two AsyncImageView backgrounds, a
 * StickyToastView, a pinned header and footer, a fixed body, and a NestedScrollView with a
 * scrolling body. Both inflate overloads end in bind, which resolves eight child views in a fixed
 * order. A binding is returned only when all eight are present. The root is exposed twice, through
 * getRoot and as containerLayout.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.StickyToastView;

public final class ContainerFullFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AsyncImageView backgroundBlurredImage;

  @NonNull
  public final AsyncImageView backgroundImage;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final LinearLayout fixedBody;

  @NonNull
  public final StickyToastView floatingToast;

  @NonNull
  public final LinearLayout pinnedFooter;

  @NonNull
  public final LinearLayout pinnedHeader;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final LinearLayout scrollingBody;

  private ContainerFullFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AsyncImageView backgroundBlurredImage, @NonNull AsyncImageView backgroundImage,
      @NonNull RelativeLayout containerLayout, @NonNull LinearLayout fixedBody,
      @NonNull StickyToastView floatingToast, @NonNull LinearLayout pinnedFooter,
      @NonNull LinearLayout pinnedHeader, @NonNull NestedScrollView scrollContainer,
      @NonNull LinearLayout scrollingBody) {
    this.rootView = rootView;
    this.backgroundBlurredImage = backgroundBlurredImage;
    this.backgroundImage = backgroundImage;
    this.containerLayout = containerLayout;
    this.fixedBody = fixedBody;
    this.floatingToast = floatingToast;
    this.pinnedFooter = pinnedFooter;
    this.pinnedHeader = pinnedHeader;
    this.scrollContainer = scrollContainer;
    this.scrollingBody = scrollingBody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerFullFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerFullFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only shapes the layout params. Attaching happens
    // below, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.container_full_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerFullFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and the first null stops the search. Later views are never
    // looked up, and id names only the first absent one.
    missingId: {
      id = R.id.background_blurred_image;
      AsyncImageView backgroundBlurredImage = rootView.findViewById(R.id.background_blurred_image);
      if (backgroundBlurredImage == null) {
        break missingId;
      }

      id = R.id.background_image;
      AsyncImageView backgroundImage = rootView.findViewById(R.id.background_image);
      if (backgroundImage == null) {
        break missingId;
      }

      // containerLayout is the root cast, not a lookup, so it sets no id and cannot trigger the
      // throw. A root of another type fails here with ClassCastException instead.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      // Example: if both background images resolve but fixed_body does not, id equals
      // R.id.fixed_body at the break. floating_toast through scrolling_body are then never
      // searched.
      id = R.id.fixed_body;
      LinearLayout fixedBody = rootView.findViewById(R.id.fixed_body);
      if (fixedBody == null) {
        break missingId;
      }

      id = R.id.floating_toast;
      StickyToastView floatingToast = rootView.findViewById(R.id.floating_toast);
      if (floatingToast == null) {
        break missingId;
      }

      id = R.id.pinned_footer;
      LinearLayout pinnedFooter = rootView.findViewById(R.id.pinned_footer);
      if (pinnedFooter == null) {
        break missingId;
      }

      id = R.id.pinned_header;
      LinearLayout pinnedHeader = rootView.findViewById(R.id.pinned_header);
      if (pinnedHeader == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = rootView.findViewById(R.id.scroll_container);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.scrolling_body;
      LinearLayout scrollingBody = rootView.findViewById(R.id.scrolling_body);
      if (scrollingBody == null) {
        break missingId;
      }

      // This return is reached only after all eight lookups produced non-null views, so every
      // argument passed to the constructor is set.
      return new ContainerFullFragmentBinding((RelativeLayout) rootView, backgroundBlurredImage,
          backgroundImage, containerLayout, fixedBody, floatingToast, pinnedFooter, pinnedHeader,
          scrollContainer, scrollingBody);
    }
    // getResourceName turns the recorded integer id into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
