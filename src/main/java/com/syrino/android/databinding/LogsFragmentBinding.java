/*
 * Binds the logs_fragment layout: a RecyclerView and three FloatingActionButtons under a
 * FrameLayout root. Both inflate overloads produce the root and pass it to bind. bind resolves the
 * four children in field order, stops at the first absent one and throws with its resource name;
 * otherwise it wraps them together with the root. No listeners or adapters are attached here.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrino.android.R;

public final class LogsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton increaseTextSizeFab;

  /**
   * Only the view is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView logsRecyclerView;

  @NonNull
  public final FloatingActionButton lowerTextSizeFab;

  @NonNull
  public final FloatingActionButton scrollToBottomFab;

  private LogsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton increaseTextSizeFab,
      @NonNull RecyclerView logsRecyclerView, @NonNull FloatingActionButton lowerTextSizeFab,
      @NonNull FloatingActionButton scrollToBottomFab) {
    this.rootView = rootView;
    this.increaseTextSizeFab = increaseTextSizeFab;
    this.logsRecyclerView = logsRecyclerView;
    this.lowerTextSizeFab = lowerTextSizeFab;
    this.scrollToBottomFab = scrollToBottomFab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps bind working on the layout root. parent, if given,
    // still supplies layout parameters, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.logs_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view so its ID can be reported.
    int id;
    missingId: {
      // The lookups follow field order, so if both increase_text_size_fab and scroll_to_bottom_fab
      // are missing, the exception names increase_text_size_fab.
      id = com.syrino.workitdaily.R.id.increase_text_size_fab;
      FloatingActionButton increaseTextSizeFab = rootView.findViewById(id);
      if (increaseTextSizeFab == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.logs_recycler_view;
      RecyclerView logsRecyclerView = rootView.findViewById(id);
      if (logsRecyclerView == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.lower_text_size_fab;
      FloatingActionButton lowerTextSizeFab = rootView.findViewById(id);
      if (lowerTextSizeFab == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.scroll_to_bottom_fab;
      FloatingActionButton scrollToBottomFab = rootView.findViewById(id);
      if (scrollToBottomFab == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new LogsFragmentBinding((FrameLayout) rootView, increaseTextSizeFab, logsRecyclerView,
          lowerTextSizeFab, scrollToBottomFab);
    }
    // Turns the last ID tried into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
