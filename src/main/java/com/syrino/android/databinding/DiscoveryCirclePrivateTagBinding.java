/*
 * Binds the discovery_circle_private_tag layout, whose root LinearLayout holds an image and a text
 * view. inflate creates the layout and hands its root to bind. bind looks up both children by id
 * and wraps them, together with the root, in a holder whose fields never change.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public final class DiscoveryCirclePrivateTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView privateLabelImageview;

  @NonNull
  public final LinearLayout privateLabelLayout;

  @NonNull
  public final CustomTextView privateLabelTextview;

  private DiscoveryCirclePrivateTagBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView privateLabelImageview, @NonNull LinearLayout privateLabelLayout,
      @NonNull CustomTextView privateLabelTextview) {
    this.rootView = rootView;
    this.privateLabelImageview = privateLabelImageview;
    this.privateLabelLayout = privateLabelLayout;
    this.privateLabelTextview = privateLabelTextview;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryCirclePrivateTagBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryCirclePrivateTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discovery_circle_private_tag, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryCirclePrivateTagBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id set to the failing id, which the code after
    // the block reports.
    missingId: {
      id = R.id.private_label_imageview;
      ImageView privateLabelImageview = rootView.findViewById(id);
      if (privateLabelImageview == null) {
        break missingId;
      }

      // privateLabelLayout is the root itself rather than a looked-up child, so it is the same
      // object that getRoot returns. This cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout privateLabelLayout = (LinearLayout) rootView;

      id = R.id.private_label_textview;
      CustomTextView privateLabelTextview = rootView.findViewById(id);
      if (privateLabelTextview == null) {
        break missingId;
      }

      return new DiscoveryCirclePrivateTagBinding((LinearLayout) rootView, privateLabelImageview,
          privateLabelLayout, privateLabelTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
