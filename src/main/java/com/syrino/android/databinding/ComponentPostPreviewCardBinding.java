/*
 * Binds the post preview card layout, whose root is a FrameLayout, to typed fields for its image,
 * overlay, play button, texts, progress icon and spinner. The inflate overloads build the view
 * tree and hand it to bind, which requires every listed child to exist before the private
 * constructor stores the references. A caller holding an already inflated view can call bind
 * directly and get the same object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentPostPreviewCardBinding implements ViewBinding {
  /**
   * Returned by getRoot and also stored as postPreviewCard.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView contentText;

  @NonNull
  public final AsyncRoundedImageView image;

  /**
   * Typed only as View, so callers get no widget-specific methods from this reference.
   */
  @NonNull
  public final View imageOverlay;

  @NonNull
  public final FrameLayout pictureLayout;

  @NonNull
  public final ImageView playButton;

  /**
   * Not looked up by id: bind reuses the root, so this and getRoot refer to one object.
   */
  @NonNull
  public final FrameLayout postPreviewCard;

  @NonNull
  public final IconView progressIcon;

  @NonNull
  public final SpinnerView spinner;

  @NonNull
  public final CustomTextView titleText;

  private ComponentPostPreviewCardBinding(@NonNull FrameLayout rootView,
      @NonNull CustomTextView contentText, @NonNull AsyncRoundedImageView image,
      @NonNull View imageOverlay, @NonNull FrameLayout pictureLayout, @NonNull ImageView playButton,
      @NonNull FrameLayout postPreviewCard, @NonNull IconView progressIcon,
      @NonNull SpinnerView spinner, @NonNull CustomTextView titleText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.image = image;
    this.imageOverlay = imageOverlay;
    this.pictureLayout = pictureLayout;
    this.playButton = playButton;
    this.postPreviewCard = postPreviewCard;
    this.progressIcon = progressIcon;
    this.spinner = spinner;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPostPreviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPostPreviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always the layout's top view and bind can cast it.
    // Adding it to the parent only afterwards keeps that true even when attachToParent is true.
    View root = inflater.inflate(R.layout.component_post_preview_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPostPreviewCardBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, and a full pass returns from
    // inside it.
    missingId: {
      id = R.id.content_text;
      CustomTextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      // This id is read from com.facebook.R, not the app's R; the lookup compares only the
      // integer.
      id = com.facebook.R.id.image;
      AsyncRoundedImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_overlay;
      View imageOverlay = rootView.findViewById(id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.picture_layout;
      FrameLayout pictureLayout = rootView.findViewById(id);
      if (pictureLayout == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      // Cast from the root, which must be a FrameLayout or the cast throws ClassCastException.
      FrameLayout postPreviewCard = (FrameLayout) rootView;

      id = R.id.progress_icon;
      IconView progressIcon = rootView.findViewById(id);
      if (progressIcon == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.title_text;
      CustomTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ComponentPostPreviewCardBinding((FrameLayout) rootView, contentText, image,
          imageOverlay, pictureLayout, playButton, postPreviewCard, progressIcon, spinner,
          titleText);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
