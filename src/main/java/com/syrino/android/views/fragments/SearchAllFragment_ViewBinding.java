/*
 * Connects a SearchAllFragment to its view tree: the constructor assigns six view fields by id and
 * sets debounced click listeners that call clearSearchInput() and close(). unbind() nulls those
 * fields, detaches both listeners and throws if it runs a second time.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomEditText;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.workitdaily.R;

/**
 * Binds SearchAllFragment's views and click handlers from R.id values in
 * com.syrino.workitdaily.R; unbind() reverses them.
 */
public class SearchAllFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which then rejects any later call.
   */
  private SearchAllFragment target;

  private View clearSearchButtonView;
  private View backButtonView;

  public SearchAllFragment_ViewBinding(final SearchAllFragment target, View source) {
    this.target = target;

    View view;
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", LinearLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'mEditText'", CustomEditText.class);
    // The clear button is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.clear_search_button, "field 'mClearSearchButton' and method 'clearSearchInput'");
    target.mClearSearchButton = Utils.castView(view, R.id.clear_search_button, "field 'mClearSearchButton'", ImageView.class);
    clearSearchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearchInput();
      }
    });
    target.mNoResultTextView = Utils.findRequiredViewAsType(source, R.id.no_result_textview, "field 'mNoResultTextView'", CustomTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerview, "field 'mRecyclerView'", MBRecyclerView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", SpinnerView.class);
    // The back button has no fragment field; it is looked up only to receive the close() listener,
    // so only this object keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'close'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SearchAllFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the cleanup below, so a repeated call throws at the check instead of running
    // the cleanup twice.
    this.target = null;

    target.mTopBarLayout = null;
    target.mEditText = null;
    target.mClearSearchButton = null;
    target.mNoResultTextView = null;
    target.mRecyclerView = null;
    target.mSpinner = null;

    // Replacing each listener with null drops the references it holds to the fragment.
    clearSearchButtonView.setOnClickListener(null);
    clearSearchButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
