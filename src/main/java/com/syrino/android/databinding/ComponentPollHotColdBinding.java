/*
 * Binds the children of one inflated layout whose root is a ConstraintLayout to typed, final
 * fields. inflate creates the tree and passes its root to bind. bind finds five children by id and
 * throws on the first absent one; otherwise it calls the private constructor.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.ChartView;

/**
 * Holds the views of component_poll_hot_cold. Every field is non-null after bind succeeds.
 */
public final class ComponentPollHotColdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView balloonImageview;

  @NonNull
  public final ChartView chartView;

  @NonNull
  public final AsyncCircularImageView markerAvatar;

  /**
   * Typed as plain View, so any view class under marker_line is accepted; only its absence fails
   * the bind.
   */
  @NonNull
  public final View markerLine;

  @NonNull
  public final View noVoteView;

  private ComponentPollHotColdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView balloonImageview, @NonNull ChartView chartView,
      @NonNull AsyncCircularImageView markerAvatar, @NonNull View markerLine,
      @NonNull View noVoteView) {
    this.rootView = rootView;
    this.balloonImageview = balloonImageview;
    this.chartView = chartView;
    this.markerAvatar = markerAvatar;
    this.markerLine = markerLine;
    this.noVoteView = noVoteView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returned as ConstraintLayout rather than View, matching the cast made in bind.
    return rootView;
  }

  @NonNull
  public static ComponentPollHotColdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPollHotColdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the returned view is the layout root, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.component_poll_hot_cold, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPollHotColdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.balloon_imageview;
      // Cast on assignment: a view under this id that is not an ImageView throws
      // ClassCastException, not the missing-view error.
      ImageView balloonImageview = rootView.findViewById(id);
      if (balloonImageview == null) {
        break missingId;
      }

      id = R.id.chart_view;
      ChartView chartView = rootView.findViewById(id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.marker_avatar;
      AsyncCircularImageView markerAvatar = rootView.findViewById(id);
      if (markerAvatar == null) {
        break missingId;
      }

      id = R.id.marker_line;
      View markerLine = rootView.findViewById(id);
      if (markerLine == null) {
        break missingId;
      }

      id = R.id.no_vote_view;
      View noVoteView = rootView.findViewById(id);
      if (noVoteView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a view of another type throws ClassCastException
      // after every lookup has passed.
      return new ComponentPollHotColdBinding((ConstraintLayout) rootView, balloonImageview, chartView,
      markerAvatar, markerLine, noVoteView);
    }
    // Reached only after a break, with id holding the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
