/*
 * Binds the poll percent result layout, which has a LinearLayout root, two text views, an
 * AsyncCircularImageView, a RelativeLayout and a ProgressBar. inflate loads the layout and
 * forwards the root to bind. bind fetches the five children in a fixed order and fails with a
 * NullPointerException naming the first absent ID. A returned binding therefore always has every
 * field set.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;

public final class PollPercentResultLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView contentTextview;

  @NonNull
  public final AsyncCircularImageView indicatorImageview;

  @NonNull
  public final RelativeLayout percentGraphLayout;

  @NonNull
  public final CustomTextView percentTextview;

  /**
   * This is the only view in this binding whose ID is taken from the com.facebook R class.
   */
  @NonNull
  public final ProgressBar progressBar;

  private PollPercentResultLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView contentTextview,
      @NonNull AsyncCircularImageView indicatorImageview,
      @NonNull RelativeLayout percentGraphLayout, @NonNull CustomTextView percentTextview,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.contentTextview = contentTextview;
    this.indicatorImageview = indicatorImageview;
    this.percentGraphLayout = percentGraphLayout;
    this.percentTextview = percentTextview;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollPercentResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollPercentResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true, the explicit
    // addView does it, and a null parent then fails.
    View root = inflater.inflate(R.layout.poll_percent_result_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollPercentResultLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block makes every failed null check jump to one shared error path, with id
    // recording which lookup failed.
    missingId: {
      id = R.id.content_textview;
      CustomTextView contentTextview = rootView.findViewById(id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.indicator_imageview;
      AsyncCircularImageView indicatorImageview = rootView.findViewById(id);
      if (indicatorImageview == null) {
        break missingId;
      }

      id = R.id.percent_graph_layout;
      RelativeLayout percentGraphLayout = rootView.findViewById(id);
      if (percentGraphLayout == null) {
        break missingId;
      }

      id = R.id.percent_textview;
      CustomTextView percentTextview = rootView.findViewById(id);
      if (percentTextview == null) {
        break missingId;
      }

      // findViewById compares integer IDs, so this lookup succeeds only if the com.facebook
      // constant has the same value as the ID on the progress bar in this layout.
      id = com.facebook.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException even after all five
      // lookups have succeeded.
      return new PollPercentResultLayoutBinding((LinearLayout) rootView, contentTextview,
          indicatorImageview, percentGraphLayout, percentTextview, progressBar);
    }
    // For example, if content_textview and indicator_imageview resolve but percent_graph_layout
    // does not, id holds percent_graph_layout's value, and the message ends with its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
