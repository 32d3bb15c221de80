/*
 * Binds the camera control layout: a RelativeLayout holding flip and picker icons, a processing
 * spinner, and a shutter button with a shutter circle. bind checks the five children in a fixed
 * order and stops at the first absent one, so the exception names only the earliest missing id
 * even when several are absent. inflate creates the view detached, adds it to parent only when
 * asked, then hands it to bind.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.SpinnerView;

public final class ComponentCameraControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IconView flipButton;

  @NonNull
  public final IconView pickerButton;

  @NonNull
  public final SpinnerView processingSpinner;

  @NonNull
  public final FrameLayout shutterButton;

  /**
   * Typed as plain View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View shutterCircle;

  private ComponentCameraControlBinding(@NonNull RelativeLayout rootView,
      @NonNull IconView flipButton, @NonNull IconView pickerButton,
      @NonNull SpinnerView processingSpinner, @NonNull FrameLayout shutterButton,
      @NonNull View shutterCircle) {
    this.rootView = rootView;
    this.flipButton = flipButton;
    this.pickerButton = pickerButton;
    this.processingSpinner = processingSpinner;
    this.shutterButton = shutterButton;
    this.shutterCircle = shutterCircle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCameraControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCameraControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off so bind receives the RelativeLayout root; passing attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.component_camera_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCameraControlBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup, so a break leaves id on the view that was not found;
    // flip_button is checked first and shutter_circle last.
    int id;
    missingId: {
      id = com.syrino.workitdaily.R.id.flip_button;
      IconView flipButton = (IconView) rootView.findViewById(id);
      if (flipButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.picker_button;
      IconView pickerButton = (IconView) rootView.findViewById(id);
      if (pickerButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.processing_spinner;
      SpinnerView processingSpinner = (SpinnerView) rootView.findViewById(id);
      if (processingSpinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.shutter_button;
      FrameLayout shutterButton = (FrameLayout) rootView.findViewById(id);
      if (shutterButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.shutter_circle;
      // No cast here, so only absence can make this step fail.
      View shutterCircle = rootView.findViewById(id);
      if (shutterCircle == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a wrong root type shows up as
      // ClassCastException only when every child is present.
      return new ComponentCameraControlBinding((RelativeLayout) rootView, flipButton, pickerButton,
          processingSpinner, shutterButton, shutterCircle);
    }
    // Converts the failed id to its resource name for the message; only the first missing child is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
