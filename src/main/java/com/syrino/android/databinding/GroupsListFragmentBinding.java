/*
 * Gives typed access to groups_list_fragment: an empty-state text, a refresh container with
 * overscroll and a list under a RelativeLayout root. Both inflate overloads pass the root to bind.
 * bind finds the three children in order and throws a NullPointerException naming the first one
 * missing.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SwipeRefreshWithOverscroll;

public final class GroupsListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView emptyTextview;

  /**
   * Typed as SwipeRefreshWithOverscroll rather than SwipeRefreshLayout, so the view inflated under
   * this id must be of that class.
   */
  @NonNull
  public final SwipeRefreshWithOverscroll pullRefreshLayout;

  @NonNull
  public final MBRecyclerView recyclerview;

  private GroupsListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView emptyTextview,
      @NonNull SwipeRefreshWithOverscroll pullRefreshLayout,
      @NonNull MBRecyclerView recyclerview) {
    this.rootView = rootView;
    this.emptyTextview = emptyTextview;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and addView is then called on parent when requested,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.groups_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // All three ids here come from com.syrino.workitdaily.R, while the layout comes from
      // com.syrino.android.R.
      id = com.syrino.workitdaily.R.id.empty_textview;
      CustomTextView emptyTextview = rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.pull_refresh_layout;
      // If the view under this id cannot be assigned to SwipeRefreshWithOverscroll, the inferred
      // cast throws ClassCastException instead of breaking out.
      SwipeRefreshWithOverscroll pullRefreshLayout = rootView.findViewById(id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.recyclerview;
      MBRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      // Reached only when all three lookups return non-null. The root must be a RelativeLayout for
      // the cast to work.
      return new GroupsListFragmentBinding((RelativeLayout) rootView, emptyTextview,
          pullRefreshLayout, recyclerview);
    }
    // For example, if recyclerview is the only absent child, id still holds its value from the
    // last assignment, and the message names recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
