/*
 * Gives typed access to the filtered_posts_fragment screen: an empty-state text view, a
 * swipe-to-refresh container, a list and a title bar. Both inflate overloads feed bind. bind
 * checks the four children in a fixed order and wraps the title bar in ComponentTitleBinding. A
 * RelativeLayout root is cast once every child has been found.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class FilteredPostsFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView emptyTextview;

  /**
   * Typed as the plain SwipeRefreshLayout, whereas GroupsListFragmentBinding types its view with
   * the same id name as SwipeRefreshWithOverscroll.
   */
  @NonNull
  public final SwipeRefreshLayout pullRefreshLayout;

  @NonNull
  public final MBRecyclerView recyclerview;

  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private FilteredPostsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView emptyTextview, @NonNull SwipeRefreshLayout pullRefreshLayout,
      @NonNull MBRecyclerView recyclerview, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.emptyTextview = emptyTextview;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recyclerview = recyclerview;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilteredPostsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilteredPostsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.filtered_posts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilteredPostsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // All four ids here come from com.syrino.workitdaily.R while the layout comes from
      // com.syrino.android.R. If an id is absent from the inflated tree, the lookup returns
      // null and that id is reported.
      id = com.syrino.workitdaily.R.id.empty_textview;
      CustomTextView emptyTextview = rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.pull_refresh_layout;
      // The generic findViewById infers SwipeRefreshLayout. A view of an incompatible class under
      // this id would throw ClassCastException here rather than return null.
      SwipeRefreshLayout pullRefreshLayout = rootView.findViewById(id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.recyclerview;
      MBRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so ComponentTitleBinding.bind is never handed
      // a missing view.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      return new FilteredPostsFragmentBinding((RelativeLayout) rootView, emptyTextview,
          pullRefreshLayout, recyclerview, binding_topBarLayout);
    }
    // Lookups stop at the first failure. If empty_textview is missing, the later three are never
    // searched, and only empty_textview is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
