/*
 * Finds the four views that TopicsFollowFragment uses in an inflated layout and stores them in its
 * annotated fields. unbind nulls them again so the fragment keeps no view references once its view
 * is gone. Each instance may be unbound only once.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.workitdaily.R;

public class TopicsFollowFragment_ViewBinding implements Unbinder
{
  private TopicsFollowFragment target;

  public TopicsFollowFragment_ViewBinding(TopicsFollowFragment target, View source)
  {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or refers to a view of
    // another type. A layout that lacks any of these views therefore fails here, at bind time.
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.topics_listview, "field 'mRecyclerView'", MBRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.empty_text_view, "field 'mEmptyTextView'", CustomTextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind()
  {
    TopicsFollowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mRecyclerView = null;
    target.mEmptyTextView = null;
    target.mRefreshLayout = null;
  }
}
