/*
 * Binds circle_private_tag, a LinearLayout root holding an ImageView and a CustomTextView. bind
 * looks up the two children by id and uses the root itself for both rootView and
 * privateLabelLayout. inflate builds the tree, attaches it on request, and then calls bind.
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

public final class CirclePrivateTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView privateLabelImageview;

  /**
   * The same reference as the root: bind fills it by a cast, with no id lookup behind it.
   */
  @NonNull
  public final LinearLayout privateLabelLayout;

  @NonNull
  public final CustomTextView privateLabelTextview;

  private CirclePrivateTagBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView privateLabelImageview, @NonNull LinearLayout privateLabelLayout,
      @NonNull CustomTextView privateLabelTextview) {
    this.rootView = rootView;
    this.privateLabelImageview = privateLabelImageview;
    this.privateLabelLayout = privateLabelLayout;
    this.privateLabelTextview = privateLabelTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CirclePrivateTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CirclePrivateTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; addView attaches it only when asked, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.circle_private_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CirclePrivateTagBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Only two lookups can fail here. With private_label_imageview missing, the message names it
    // even if private_label_textview is absent too.
    missingId: {
      id = R.id.private_label_imageview;
      ImageView privateLabelImageview = rootView.findViewById(id);
      if (privateLabelImageview == null) {
        break missingId;
      }

      // This cast sits between the two lookups. A root that is not a LinearLayout throws
      // ClassCastException here when the image view exists, before the text view is checked.
      LinearLayout privateLabelLayout = (LinearLayout) rootView;

      id = R.id.private_label_textview;
      CustomTextView privateLabelTextview = rootView.findViewById(id);
      if (privateLabelTextview == null) {
        break missingId;
      }

      // rootView and privateLabelLayout get the same LinearLayout.
      return new CirclePrivateTagBinding((LinearLayout) rootView, privateLabelImageview,
          privateLabelLayout, privateLabelTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
