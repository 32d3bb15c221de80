/*
 * Binds feed_card_profile: an avatar image, an info container, and job and name text views under a
 * LinearLayout root. inflate builds the tree and defers to bind, which requires all four IDs and
 * reports the first missing one by name in a NullPointerException.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

/**
 * Fields are final and non-null after construction, since only bind calls the constructor, and
 * only once all four lookups have succeeded.
 */
public final class FeedCardProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AsyncCircularImageView avatarImageView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final CustomTextView jobTextview;

  @NonNull
  public final CustomTextView nameTextview;

  private FeedCardProfileBinding(@NonNull LinearLayout rootView,
      @NonNull AsyncCircularImageView avatarImageView, @NonNull LinearLayout infoLayout,
      @NonNull CustomTextView jobTextview, @NonNull CustomTextView nameTextview) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.infoLayout = infoLayout;
    this.jobTextview = jobTextview;
    this.nameTextview = nameTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned because attachToRoot is false; with attachToParent true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.feed_card_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardProfileBinding bind(@NonNull View rootView) {
    int id;
    // If both job_textview and name_textview are missing, job_textview is checked first, so it is
    // the one named in the exception.
    missingId: {
      id = R.id.avatar_image_view;
      AsyncCircularImageView avatarImageView = rootView.findViewById(id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.job_textview;
      CustomTextView jobTextview = rootView.findViewById(id);
      if (jobTextview == null) {
        break missingId;
      }

      id = R.id.name_textview;
      CustomTextView nameTextview = rootView.findViewById(id);
      if (nameTextview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; jobTextview and nameTextview
      // share a type, so their argument order is not checked by the compiler.
      return new FeedCardProfileBinding((LinearLayout) rootView, avatarImageView, infoLayout,
          jobTextview, nameTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
