/*
 * Turns the feed_card_profile_detailed layout into an object holding its root LinearLayout and
 * four child views found by id: an AsyncCircularImageView, a LinearLayout and two CustomTextViews.
 * Both inflate overloads end in bind, and bind is the only caller of the private constructor, so
 * every instance has all four references set. When a child is absent, bind throws
 * NullPointerException naming the first missing id instead of returning.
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

public final class FeedCardProfileDetailedBinding implements ViewBinding {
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

  private FeedCardProfileDetailedBinding(@NonNull LinearLayout rootView,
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

  /**
   * With no parent, LayoutInflater ignores the root's layout_ attributes, so the root has no
   * LayoutParams until some container adds it.
   */
  @NonNull
  public static FeedCardProfileDetailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardProfileDetailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here and attaching is left to addView below, so
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.feed_card_profile_detailed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardProfileDetailedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in alphabetical id order and the first null leaves the block with id still set
    // to it, so if job_textview and name_textview are both absent, only job_textview is reported.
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

      // A root that is not a LinearLayout throws ClassCastException here even when every child was
      // found.
      return new FeedCardProfileDetailedBinding((LinearLayout) rootView, avatarImageView,
          infoLayout, jobTextview, nameTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
