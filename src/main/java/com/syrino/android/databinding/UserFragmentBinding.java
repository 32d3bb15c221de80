/*
 * Binds the user_fragment layout: a LinearLayout root with a SwipeRefreshLayout, an included title
 * bar and an MBRecyclerView for the user feed. inflate builds the tree unattached, optionally adds
 * it to parent, and calls bind. bind looks the three ids up in order, wrapping the title bar view
 * in a ComponentTitleBinding. It throws a NullPointerException naming the first missing id.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.MBRecyclerView;

public final class UserFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * A nested binding built from the view under R.id.topBarLayout rather than that raw View.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final MBRecyclerView userFeedRecyclerView;

  private UserFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ComponentTitleBinding topBarLayout,
      @NonNull MBRecyclerView userFeedRecyclerView) {
    this.rootView = rootView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topBarLayout = topBarLayout;
    this.userFeedRecyclerView = userFeedRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root, not parent; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.user_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    // The ids here are camelCase and match the field names, e.g. R.id.swipeRefreshLayout for
    // swipeRefreshLayout.
    missingId: {
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.topBarLayout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Bound only after the null check, so ComponentTitleBinding.bind is never handed null; it
      // also runs before the feed lookup.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.userFeedRecyclerView;
      MBRecyclerView userFeedRecyclerView = rootView.findViewById(id);
      if (userFeedRecyclerView == null) {
        break missingId;
      }

      // A LinearLayout root is required; any other type makes this cast throw ClassCastException.
      return new UserFragmentBinding((LinearLayout) rootView, swipeRefreshLayout,
          binding_topBarLayout, userFeedRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
