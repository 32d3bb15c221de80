/*
 * Binds one chat message row with a LinearLayout root. Its parts are an avatar, a date text, a
 * text view, a rounded image, a message layout, a loading layout, a spinner held as progressBar
 * and a retry text. inflate creates the row and passes its root to bind, which resolves the eight
 * children by ID in field order. Lookups stop at the first absent child with a
 * NullPointerException that names it. A returned instance therefore has all eight fields set, and
 * none of them change afterwards.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public final class MessageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageview;

  @NonNull
  public final CustomTextView dateTextView;

  @NonNull
  public final AsyncRoundedImageView imageView;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final LinearLayoutCompat messageLayout;

  /**
   * Typed as SpinnerView, so the view with this ID in the layout must be a SpinnerView.
   */
  @NonNull
  public final SpinnerView progressBar;

  @NonNull
  public final CustomTextView textView;

  @NonNull
  public final CustomTextView tryAgainButton;

  private MessageItemBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageview, @NonNull CustomTextView dateTextView,
      @NonNull AsyncRoundedImageView imageView, @NonNull RelativeLayout loadingLayout,
      @NonNull LinearLayoutCompat messageLayout, @NonNull SpinnerView progressBar,
      @NonNull CustomTextView textView, @NonNull CustomTextView tryAgainButton) {
    this.rootView = rootView;
    this.avatarImageview = avatarImageview;
    this.dateTextView = dateTextView;
    this.imageView = imageView;
    this.loadingLayout = loadingLayout;
    this.messageLayout = messageLayout;
    this.progressBar = progressBar;
    this.textView = textView;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated without container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the row root for bind. The parent only supplies
    // layout params until addView runs below.
    View root = inflater.inflate(R.layout.message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageItemBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup, so when a lookup yields null the break carries that ID to
    // the message below.
    missingId: {
      id = R.id.avatar_imageview;
      AsyncCircularImageView avatarImageview = rootView.findViewById(id);
      if (avatarImageview == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      CustomTextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.image_view;
      AsyncRoundedImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.message_layout;
      LinearLayoutCompat messageLayout = rootView.findViewById(id);
      if (messageLayout == null) {
        break missingId;
      }

      id = com.facebook.R.id.progress_bar;
      // If the view found here is not a SpinnerView, the implicit cast in this assignment throws
      // ClassCastException rather than taking the missing-view path.
      SpinnerView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view;
      CustomTextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      CustomTextView tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MessageItemBinding((LinearLayout) rootView, avatarImageview, dateTextView,
          imageView, loadingLayout, messageLayout, progressBar, textView, tryAgainButton);
    }
    // Only reached through a break. It names the missing child by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
