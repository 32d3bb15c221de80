/*
 * Exposes the six child views of one inflated layout as typed, final fields. Creation always goes
 * through bind, either directly on an existing view or via inflate, which inflates the layout and
 * then binds its root. bind checks the children by id in field order, reports the first one
 * missing, and builds the instance only if all are present.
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
 * Holds the views of component_poll_multiple_choice. Every field is non-null after bind succeeds.
 */
public final class ComponentPollMultipleChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pollDetailLayout;

  @NonNull
  public final AsyncCircularImageView pollImageView;

  @NonNull
  public final CustomTextView pollPercentCount;

  @NonNull
  public final CustomTextView pollTitle;

  @NonNull
  public final CustomTextView pollVoteCount;

  /**
   * Declared as View, so the lookup accepts any view class here.
   */
  @NonNull
  public final View pollVoteProgressBar;

  /**
   * Private; only bind calls it, after all six lookups succeeded.
   */
  private ComponentPollMultipleChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pollDetailLayout, @NonNull AsyncCircularImageView pollImageView,
      @NonNull CustomTextView pollPercentCount, @NonNull CustomTextView pollTitle,
      @NonNull CustomTextView pollVoteCount, @NonNull View pollVoteProgressBar) {
    this.rootView = rootView;
    this.pollDetailLayout = pollDetailLayout;
    this.pollImageView = pollImageView;
    this.pollPercentCount = pollPercentCount;
    this.pollTitle = pollTitle;
    this.pollVoteCount = pollVoteCount;
    this.pollVoteProgressBar = pollVoteProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPollMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add getRoot to a
    // hierarchy, and layout attributes on the XML root are not applied as layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPollMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater make matching layout parameters while
    // still returning the new root for bind.
    View root = inflater.inflate(R.layout.component_poll_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPollMultipleChoiceBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path after it can read which id failed.
    int id;
    missingId: {
      id = R.id.poll_detail_layout;
      LinearLayout pollDetailLayout = rootView.findViewById(id);
      if (pollDetailLayout == null) {
        break missingId;
      }

      id = R.id.poll_image_view;
      // The cast happens on assignment; a non-matching view class under this id throws
      // ClassCastException instead of the missing-view error.
      AsyncCircularImageView pollImageView = rootView.findViewById(id);
      if (pollImageView == null) {
        break missingId;
      }

      id = R.id.poll_percent_count;
      CustomTextView pollPercentCount = rootView.findViewById(id);
      if (pollPercentCount == null) {
        break missingId;
      }

      id = R.id.poll_title;
      CustomTextView pollTitle = rootView.findViewById(id);
      if (pollTitle == null) {
        break missingId;
      }

      id = R.id.poll_vote_count;
      CustomTextView pollVoteCount = rootView.findViewById(id);
      if (pollVoteCount == null) {
        break missingId;
      }

      id = R.id.poll_vote_progress_bar;
      View pollVoteProgressBar = rootView.findViewById(id);
      if (pollVoteProgressBar == null) {
        break missingId;
      }

      return new ComponentPollMultipleChoiceBinding((LinearLayout) rootView, pollDetailLayout,
      pollImageView, pollPercentCount, pollTitle, pollVoteCount, pollVoteProgressBar);
    }
    // If poll_title is absent, the three earlier lookups succeed, id holds poll_title's id, and
    // its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
