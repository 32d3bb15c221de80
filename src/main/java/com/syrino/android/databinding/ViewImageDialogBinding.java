/*
 * Gives typed access to the image dialog layout: a back button, a more button, a touch image view
 * and a spinner, all inside a FrameLayout root. inflate creates the layout and hands its root to
 * bind, which looks up each child by id in order and throws, naming the first one missing. All
 * fields are final and set once, so the binding stays tied to the root it was given.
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
import com.syrino.android.views.ui.SpinnerView;
import com.ortiz.touchview.TouchImageView;

@SuppressWarnings("unused")
public final class ViewImageDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TouchImageView fullImageView;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final SpinnerView spinner;

  /**
   * Receives the root twice, as rootView and as containerLayout, so both fields end up referring
   * to one FrameLayout object.
   */
  private ViewImageDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull FrameLayout containerLayout, @NonNull TouchImageView fullImageView,
      @NonNull ImageView moreButton, @NonNull SpinnerView spinner) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.containerLayout = containerLayout;
    this.fullImageView = fullImageView;
    this.moreButton = moreButton;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind was given, with no further lookup.
    return rootView;
  }

  @NonNull
  public static ViewImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflation time; the parent only supplies layout params, and the
    // optional attach happens below.
    View root = inflater.inflate(R.layout.view_image_dialog, parent, false);
    if (attachToParent) {
      // A caller that passes attachToParent as true must also pass a non-null parent, since
      // addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break from any failed lookup skips the return and lands on the throw, with id naming the
    // lookup that failed.
    missingId: {
      id = com.syrino.workitdaily.R.id.back_button;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      // The root layout doubles as the container layout.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = com.syrino.workitdaily.R.id.full_image_view;
      TouchImageView fullImageView = rootView.findViewById(id);
      if (fullImageView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.more_button;
      ImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other type fails here with a
      // ClassCastException.
      return new ViewImageDialogBinding((FrameLayout) rootView, backButton, containerLayout,
          fullImageView, moreButton, spinner);
    }
    // For example, if the spinner is absent, id holds its id and the message reports that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
