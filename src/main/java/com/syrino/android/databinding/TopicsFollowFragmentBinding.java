/*
 * Binds the topics_follow_fragment layout, whose RelativeLayout root holds an empty-state text
 * view, a SwipeRefreshLayout, an included title bar and an MBRecyclerView of topics. inflate
 * builds the tree and hands its root to bind. bind looks up the four ids in order and throws a
 * NullPointerException naming the first absent one. The title bar is not exposed as a raw View:
 * bind wraps it in a ComponentTitleBinding, so its children are reached through that nested
 * object.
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

public final class TopicsFollowFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView emptyTextView;

  @NonNull
  public final SwipeRefreshLayout pullRefreshLayout;

  /**
   * A nested binding wrapping the view found under top_bar_layout, not the View itself.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  @NonNull
  public final MBRecyclerView topicsListview;

  private TopicsFollowFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView emptyTextView, @NonNull SwipeRefreshLayout pullRefreshLayout,
      @NonNull ComponentTitleBinding topBarLayout, @NonNull MBRecyclerView topicsListview) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.pullRefreshLayout = pullRefreshLayout;
    this.topBarLayout = topBarLayout;
    this.topicsListview = topicsListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicsFollowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicsFollowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the returned view is this layout's root; parent, if given, still supplies
    // its layout params.
    View root = inflater.inflate(R.layout.topics_follow_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicsFollowFragmentBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.empty_text_view;
      CustomTextView emptyTextView = rootView.findViewById(id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.pull_refresh_layout;
      SwipeRefreshLayout pullRefreshLayout = rootView.findViewById(id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      // Looked up as a plain View because its children are bound separately on the next line.
      id = R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Runs before topics_listview is searched, so an exception thrown inside
      // ComponentTitleBinding.bind surfaces ahead of a missing list view.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      id = R.id.topics_listview;
      MBRecyclerView topicsListview = rootView.findViewById(id);
      if (topicsListview == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; the cast throws ClassCastException for any other type.
      return new TopicsFollowFragmentBinding((RelativeLayout) rootView, emptyTextView,
          pullRefreshLayout, binding_topBarLayout, topicsListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
