/*
 * Binds the camera preview layout: a FrameLayout root holding an oval mask and an image view.
 * inflate, optionally attaching to a parent, feeds bind, which finds the two children by id in
 * order and throws a NullPointerException naming the first absent one. getRoot() returns the
 * FrameLayout that bind was given.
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
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.OvalMaskView;

public final class ComponentCameraPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OvalMaskView avatarCutout;

  @NonNull
  public final AsyncImageView picture;

  private ComponentCameraPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull OvalMaskView avatarCutout, @NonNull AsyncImageView picture) {
    this.rootView = rootView;
    this.avatarCutout = avatarCutout;
    this.picture = picture;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so root is the preview layout itself; attachment, if requested, happens by
    // hand on the next lines.
    View root = inflater.inflate(R.layout.component_camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCameraPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order sets the error: if both children are missing, the message names avatar_cutout, since
      // the lookup breaks before picture is tried.
      id = com.syrino.workitdaily.R.id.avatar_cutout;
      OvalMaskView avatarCutout = (OvalMaskView) rootView.findViewById(id);
      if (avatarCutout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.picture;
      AsyncImageView picture = (AsyncImageView) rootView.findViewById(id);
      if (picture == null) {
        break missingId;
      }

      // The FrameLayout cast runs after both lookups succeed, so a wrong root type is reported
      // only once both children exist.
      return new ComponentCameraPreviewBinding((FrameLayout) rootView, avatarCutout, picture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
