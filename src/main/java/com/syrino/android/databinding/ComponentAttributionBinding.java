/*
 * Binds the attribution layout's root to typed fields: three circular images, the frame that holds
 * them, and a title and a subtitle text view. The inflate methods build the view tree and pass its
 * root to bind, which finds each child by id and calls the private constructor, so every instance
 * comes from bind.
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
import com.syrino.android.views.ui.CustomTextView;

/**
 * Holds the views of component_attribution. Every field is non-null after bind succeeds.
 */
public final class ComponentAttributionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView image;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final AsyncCircularImageView secondImage;

  @NonNull
  public final CustomTextView subtitleTextview;

  @NonNull
  public final AsyncCircularImageView thirdImage;

  @NonNull
  public final CustomTextView titleTextview;

  private ComponentAttributionBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView image, @NonNull FrameLayout imageContainer,
      @NonNull AsyncCircularImageView secondImage, @NonNull CustomTextView subtitleTextview,
      @NonNull AsyncCircularImageView thirdImage, @NonNull CustomTextView titleTextview) {
    this.rootView = rootView;
    this.image = image;
    this.imageContainer = imageContainer;
    this.secondImage = secondImage;
    this.subtitleTextview = subtitleTextview;
    this.thirdImage = thirdImage;
    this.titleTextview = titleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentAttributionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view gets no layout parameters from one and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentAttributionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout parameters without adding the
    // view; the add happens below only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.component_attribution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentAttributionBinding bind(@NonNull View rootView) {
    // Six lookups run in field order, image first and title last; id always holds the id being
    // looked up, so if, say, the first two are found and second_image is not, the break leaves id
    // naming second_image.
    int id;
    missingId: {
      id = R.id.image;
      AsyncCircularImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.second_image;
      AsyncCircularImageView secondImage = rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.subtitle_textview;
      CustomTextView subtitleTextview = rootView.findViewById(id);
      if (subtitleTextview == null) {
        break missingId;
      }

      id = R.id.third_image;
      AsyncCircularImageView thirdImage = rootView.findViewById(id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.title_textview;
      CustomTextView titleTextview = rootView.findViewById(id);
      if (titleTextview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ComponentAttributionBinding((LinearLayout) rootView, image, imageContainer,
      secondImage, subtitleTextview, thirdImage, titleTextview);
    }
    // getResourceName turns the missing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
