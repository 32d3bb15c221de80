/*
 * Inflates or wraps the bundle card layout and exposes its child views as typed final fields. Both
 * inflate overloads end in bind, which looks up each required child by id under the root. It stops
 * at the first child that is absent and throws a NullPointerException naming that id's resource;
 * otherwise it builds the binding in a single constructor call. The root must be a LinearLayout
 * and is stored twice, as the private root and as componentBundleCard, so getRoot() and that field
 * return the same object.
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
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.PrefixedStackedAvatarView;
import com.syrino.android.views.ui.PriceView;

public final class ComponentBundleCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonView actionButton;

  @NonNull
  public final PrefixedStackedAvatarView avatars;

  @NonNull
  public final LinearLayout componentBundleCard;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final AsyncImageView image;

  @NonNull
  public final ButtonView moreDetailsButton;

  @NonNull
  public final IconView playButton;

  @NonNull
  public final PriceView price;

  @NonNull
  public final BadgeView purchasedBadge;

  @NonNull
  public final CustomTextView salesPitch;

  @NonNull
  public final CustomTextView title;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself checks nothing.
   */
  private ComponentBundleCardBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonView actionButton, @NonNull PrefixedStackedAvatarView avatars,
      @NonNull LinearLayout componentBundleCard, @NonNull FrameLayout headerContainer,
      @NonNull AsyncImageView image, @NonNull ButtonView moreDetailsButton,
      @NonNull IconView playButton, @NonNull PriceView price, @NonNull BadgeView purchasedBadge,
      @NonNull CustomTextView salesPitch, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.avatars = avatars;
    this.componentBundleCard = componentBundleCard;
    this.headerContainer = headerContainer;
    this.image = image;
    this.moreDetailsButton = moreDetailsButton;
    this.playButton = playButton;
    this.price = price;
    this.purchasedBadge = purchasedBadge;
    this.salesPitch = salesPitch;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBundleCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the card comes back detached and callers add it to a
    // container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBundleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and adds the view afterwards, so root is the card itself rather
    // than the parent that inflating with attachment on would return; bind needs the card's own
    // root.
    View root = inflater.inflate(R.layout.component_bundle_card, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws; when false, parent
    // only supplies layout params for inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBundleCardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after any break it names the view that was not
    // found, for the message below.
    int id;
    missingId: {
      id = R.id.action_button;
      // Lookups go through the whole subtree under the root, and a view with the right id but the
      // wrong class fails its cast with ClassCastException rather than the missing-view exception.
      ButtonView actionButton = (ButtonView) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.avatars;
      PrefixedStackedAvatarView avatars = (PrefixedStackedAvatarView) rootView.findViewById(id);
      if (avatars == null) {
        break missingId;
      }

      // The root itself serves as componentBundleCard; a root that is not a LinearLayout fails
      // this cast.
      LinearLayout componentBundleCard = (LinearLayout) rootView;

      id = R.id.header_container;
      FrameLayout headerContainer = (FrameLayout) rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = com.facebook.R.id.image;
      AsyncImageView image = (AsyncImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more_details_button;
      ButtonView moreDetailsButton = (ButtonView) rootView.findViewById(id);
      if (moreDetailsButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      IconView playButton = (IconView) rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.price;
      PriceView price = (PriceView) rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.purchased_badge;
      BadgeView purchasedBadge = (BadgeView) rootView.findViewById(id);
      if (purchasedBadge == null) {
        break missingId;
      }

      id = R.id.sales_pitch;
      CustomTextView salesPitch = (CustomTextView) rootView.findViewById(id);
      if (salesPitch == null) {
        break missingId;
      }

      id = butterknife.R.id.title;
      CustomTextView title = (CustomTextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ComponentBundleCardBinding((LinearLayout) rootView, actionButton, avatars,
          componentBundleCard, headerContainer, image, moreDetailsButton, playButton, price,
          purchasedBadge, salesPitch, title);
    }
    // Reached only by a break; getResourceName turns the numeric id into a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
