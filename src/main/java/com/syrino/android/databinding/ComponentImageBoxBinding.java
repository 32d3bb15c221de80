/*
 * Binds the image box component, a FrameLayout holding an AsyncRoundedImageView and a play
 * IconView, with the root itself doubling as the imageBox field. bind looks up image, takes the
 * root as imageBox, then looks up playIcon, and throws naming the first absent id.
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
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.IconView;

public final class ComponentImageBoxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AsyncRoundedImageView image;

  @NonNull
  public final FrameLayout imageBox;

  @NonNull
  public final IconView playIcon;

  private ComponentImageBoxBinding(@NonNull FrameLayout rootView,
      @NonNull AsyncRoundedImageView image, @NonNull FrameLayout imageBox,
      @NonNull IconView playIcon) {
    this.rootView = rootView;
    this.image = image;
    this.imageBox = imageBox;
    this.playIcon = playIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentImageBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentImageBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_image_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentImageBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image id comes from an R class outside this package, and the lookup succeeds only when
      // that integer matches the id in the layout.
      id = com.facebook.R.id.image;
      AsyncRoundedImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // imageBox is the root cast directly, so a non-FrameLayout root throws ClassCastException
      // here, after image was found but before playIcon is checked.
      FrameLayout imageBox = (FrameLayout) rootView;

      id = com.syrino.workitdaily.R.id.play_icon;
      IconView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      // The root is passed twice: once as the private rootView returned by getRoot and once as the
      // public imageBox field.
      return new ComponentImageBoxBinding((FrameLayout) rootView, image, imageBox, playIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
