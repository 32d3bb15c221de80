/*
 * Gives typed access to the views of the component_promo_card layout, which has a LinearLayout
 * root. The layout holds avatar images, a badge, a price view, title and subtitle text, and two
 * buttons inside an action layout. Inflation always goes through bind. bind resolves each view by
 * id and builds the binding only when all are present. Otherwise it reports the first id it could
 * not resolve. The root is reachable both through getRoot and as promoCardComponent.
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
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.PriceView;

public final class ComponentPromoCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final AsyncCircularImageView avatarImage;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final AsyncCircularImageView avatarPlaceholder;

  @NonNull
  public final BadgeView badge;

  @NonNull
  public final ButtonView leftButton;

  @NonNull
  public final PriceView priceView;

  /**
   * Holds the root cast to LinearLayout rather than a child found by id.
   */
  @NonNull
  public final LinearLayout promoCardComponent;

  @NonNull
  public final ButtonView rightButton;

  @NonNull
  public final CustomTextView subtitleText;

  @NonNull
  public final CustomTextView titleText;

  /**
   * Private so that instances come only from bind, which guarantees every argument is non-null.
   */
  private ComponentPromoCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionLayout, @NonNull AsyncCircularImageView avatarImage,
      @NonNull FrameLayout avatarLayout, @NonNull AsyncCircularImageView avatarPlaceholder,
      @NonNull BadgeView badge, @NonNull ButtonView leftButton, @NonNull PriceView priceView,
      @NonNull LinearLayout promoCardComponent, @NonNull ButtonView rightButton,
      @NonNull CustomTextView subtitleText, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.avatarImage = avatarImage;
    this.avatarLayout = avatarLayout;
    this.avatarPlaceholder = avatarPlaceholder;
    this.badge = badge;
    this.leftButton = leftButton;
    this.priceView = priceView;
    this.promoCardComponent = promoCardComponent;
    this.rightButton = rightButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that neither uses a parent nor attaches, leaving the caller to add getRoot()
   * to a container.
   */
  @NonNull
  public static ComponentPromoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, or parent.addView throws.
   */
  @NonNull
  public static ComponentPromoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the card root itself; attaching, if asked,
    // happens explicitly on the next lines.
    View root = inflater.inflate(R.layout.component_promo_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up views in field order and stops at the first null. A card lacking both badge and
   * right_button reports only badge.
   */
  @NonNull
  public static ComponentPromoCardBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup so the error path can name it after a break.
    int id;
    missingId: {
      id = R.id.action_layout;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.avatar_image;
      AsyncCircularImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      FrameLayout avatarLayout = rootView.findViewById(id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatar_placeholder;
      AsyncCircularImageView avatarPlaceholder = rootView.findViewById(id);
      if (avatarPlaceholder == null) {
        break missingId;
      }

      id = R.id.badge;
      BadgeView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.left_button;
      ButtonView leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.price_view;
      PriceView priceView = rootView.findViewById(id);
      if (priceView == null) {
        break missingId;
      }

      // The cast comes after the price_view lookup. A wrongly typed root with all earlier ids
      // present throws ClassCastException, while an absent earlier id is reported first.
      LinearLayout promoCardComponent = (LinearLayout) rootView;

      id = R.id.right_button;
      ButtonView rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.subtitle_text;
      CustomTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_text;
      CustomTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root appears as both rootView and
      // promoCardComponent.
      return new ComponentPromoCardBinding((LinearLayout) rootView, actionLayout, avatarImage,
          avatarLayout, avatarPlaceholder, badge, leftButton, priceView, promoCardComponent,
          rightButton, subtitleText, titleText);
    }
    // Converts the last assigned id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning a partially filled binding, keeping the non-null contract of
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
