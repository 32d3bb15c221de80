/*
 * Gives typed access to the nine child views of the inflated post navigation card layout so
 * callers skip repeated lookups. Both inflate overloads end in bind, which looks up each required
 * child by id and passes them to the private constructor. bind also accepts a view inflated
 * elsewhere. After that the object holds fixed references and never searches again.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentPostNavigationCardBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind stores the same object in postNavigationCard
   * as well.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final CustomTextView messageLabel;

  @NonNull
  public final CustomTextView nextLabel;

  /**
   * Same instance as rootView, because bind fills it by casting the root instead of searching for
   * an id.
   */
  @NonNull
  public final RelativeLayout postNavigationCard;

  @NonNull
  public final CustomTextView postTitle;

  @NonNull
  public final ImageView rightIconImageview;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final LinearLayout textLayout;

  private ComponentPostNavigationCardBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout iconLayout, @NonNull CustomTextView messageLabel,
      @NonNull CustomTextView nextLabel, @NonNull RelativeLayout postNavigationCard,
      @NonNull CustomTextView postTitle, @NonNull ImageView rightIconImageview,
      @NonNull SpinnerView spinner, @NonNull CustomTextView subtitle,
      @NonNull LinearLayout textLayout) {
    this.rootView = rootView;
    this.iconLayout = iconLayout;
    this.messageLabel = messageLabel;
    this.nextLabel = nextLabel;
    this.postNavigationCard = postNavigationCard;
    this.postTitle = postTitle;
    this.rightIconImageview = rightIconImageview;
    this.spinner = spinner;
    this.subtitle = subtitle;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPostNavigationCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, so the caller
    // supplies them when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPostNavigationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means the inflater always returns the layout's own root, while a non-null
    // parent still supplies its layout params. The view is added by hand below, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.component_post_navigation_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPostNavigationCardBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before calling findViewById, so a break leaves the id of the
    // first missing view. If message_label and subtitle are both absent, only message_label is
    // reported.
    missingId: {
      id = R.id.icon_layout;
      FrameLayout iconLayout = rootView.findViewById(id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.message_label;
      CustomTextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.next_label;
      CustomTextView nextLabel = rootView.findViewById(id);
      if (nextLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a RelativeLayout.
      RelativeLayout postNavigationCard = (RelativeLayout) rootView;

      id = R.id.post_title;
      CustomTextView postTitle = rootView.findViewById(id);
      if (postTitle == null) {
        break missingId;
      }

      // The constant comes from the com.syrino.workitdaily.R class; findViewById matches only its
      // integer value.
      id = com.syrino.workitdaily.R.id.right_icon_imageview;
      ImageView rightIconImageview = rootView.findViewById(id);
      if (rightIconImageview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.subtitle;
      CustomTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.text_layout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      return new ComponentPostNavigationCardBinding((RelativeLayout) rootView, iconLayout,
          messageLabel, nextLabel, postNavigationCard, postTitle, rightIconImageview, spinner,
          subtitle, textLayout);
    }
    // Reached only through a break; getResourceName turns the stored int into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
