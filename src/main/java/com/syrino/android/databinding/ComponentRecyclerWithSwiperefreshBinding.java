/*
 * Binds the component_recycler_with_swiperefresh layout: a SwipeRefreshLayout root holding an
 * MBRecyclerView. inflate creates the tree unattached, optionally adds it to a parent, and hands
 * the root to bind. bind looks up the recycler by id and casts the root. It then returns a binding
 * whose swipeRefresh field and getRoot both give that root.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.MBRecyclerView;

public final class ComponentRecyclerWithSwiperefreshBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final MBRecyclerView recyclerView;

  /**
   * Not found by id; bind stores the cast root here, so it equals getRoot().
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ComponentRecyclerWithSwiperefreshBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull MBRecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRecyclerWithSwiperefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent when attachToParent is true, since the root is then added with
   * parent.addView.
   */
  @NonNull
  public static ComponentRecyclerWithSwiperefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root view, not the parent, is returned and passed to bind.
    View root = inflater.inflate(R.layout.component_recycler_with_swiperefresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only one view is searched for by id; the rest of the binding comes from the root.
   */
  @NonNull
  public static ComponentRecyclerWithSwiperefreshBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so the error path can name it.
    int id;
    missingId: {
      id = com.syrino.workitdaily.R.id.recyclerView;
      MBRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast comes after the recycler lookup, so an absent recyclerView id is reported before
      // a wrongly typed root would throw ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ComponentRecyclerWithSwiperefreshBinding((SwipeRefreshLayout) rootView,
          recyclerView, swipeRefresh);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
