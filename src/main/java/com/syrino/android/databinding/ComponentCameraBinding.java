/*
 * Binds the camera layout, whose root is a CameraView holding an OvalMaskView child found by id.
 * Both inflate overloads create the view detached, optionally add it to a parent, then call bind,
 * which throws a NullPointerException naming the cutout id when it is absent. The root is stored
 * both as the private root and as cameraPreview, so the two refer to one object.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.OvalMaskView;
import com.otaliastudios.cameraview.CameraView;

public final class ComponentCameraBinding implements ViewBinding {
  @NonNull
  private final CameraView rootView;

  @NonNull
  public final OvalMaskView avatarCutout;

  @NonNull
  public final CameraView cameraPreview;

  private ComponentCameraBinding(@NonNull CameraView rootView, @NonNull OvalMaskView avatarCutout,
      @NonNull CameraView cameraPreview) {
    this.rootView = rootView;
    this.avatarCutout = avatarCutout;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @NonNull
  public CameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, id is assigned only on the failure branch, since it is read only
      // after the break.
      OvalMaskView avatarCutout = (OvalMaskView) rootView.findViewById(
          com.syrino.workitdaily.R.id.avatar_cutout);
      if (avatarCutout == null) {
        id = com.syrino.workitdaily.R.id.avatar_cutout;
        break missingId;
      }

      // The root doubles as cameraPreview; a root that is not a CameraView fails this cast with
      // ClassCastException.
      CameraView cameraPreview = (CameraView) rootView;

      return new ComponentCameraBinding((CameraView) rootView, avatarCutout, cameraPreview);
    }
    // Only reachable when the cutout was not found, so the message always names avatar_cutout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
