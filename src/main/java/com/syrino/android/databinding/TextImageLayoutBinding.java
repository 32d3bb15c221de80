/*
 * Binds the text_image_layout layout: a LinearLayout root with one image view and one text view.
 * Both inflate methods pass the new root to bind, which finds the two views and returns them
 * together, or throws naming the one that is missing.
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

public final class TextImageLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot as the layout's LinearLayout root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView textImageImageview;

  @NonNull
  public final CustomTextView textImageTextview;

  private TextImageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView textImageImageview, @NonNull CustomTextView textImageTextview) {
    this.rootView = rootView;
    this.textImageImageview = textImageImageview;
    this.textImageTextview = textImageTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root; attachToParent true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.text_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If text_image_imageview is found but text_image_textview is not, id still holds the text
      // view's ID and the message names it.
      id = R.id.text_image_imageview;
      ImageView textImageImageview = (ImageView) rootView.findViewById(id);
      if (textImageImageview == null) {
        break missingId;
      }

      id = R.id.text_image_textview;
      CustomTextView textImageTextview = (CustomTextView) rootView.findViewById(id);
      if (textImageTextview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TextImageLayoutBinding((LinearLayout) rootView, textImageImageview,
          textImageTextview);
    }
    // Converts the failing ID into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
