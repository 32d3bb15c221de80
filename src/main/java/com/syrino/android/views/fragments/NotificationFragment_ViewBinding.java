/*
 * Connects a NotificationFragment to the views in its inflated layout and wires the mark-all
 * toast's clicks to markAllAsRead. The constructor fills each bound field and keeps the toast view
 * so unbind can later clear its listener. Unbind nulls the fields and throws if called a second
 * time.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.StickyToastView;
import com.syrino.workitdaily.R;

public class NotificationFragment_ViewBinding implements Unbinder
{
  /**
   * Set to null on unbind, which marks the binding as spent.
   */
  private NotificationFragment target;

  private View markAsReadToastView;

  public NotificationFragment_ViewBinding(final NotificationFragment target, View source)
  {
    this.target = target;

    View view;
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MBRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'mEmptyTextView'", CustomTextView.class);
    // The toast is fetched as a plain View so the same reference can be cast into the field and
    // given a click listener.
    view = Utils.findRequiredView(source, com.syrino.android.R.id.mark_as_read_toast, "field 'mMarkAllAsReadToast' and method 'markAllAsRead'");
    target.mMarkAllAsReadToast = Utils.castView(view, com.syrino.android.R.id.mark_as_read_toast, "field 'mMarkAllAsReadToast'", StickyToastView.class);
    markAsReadToastView = view;
    // Debouncing drops clicks that arrive before its reset, so a rapid double tap starts only one
    // mark-all request.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.markAllAsRead();
      }
    });
    target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.notification_loading_spinner, "field 'mSpinner'", ProgressBar.class);
  }

  @Override
  public void unbind()
  {
    NotificationFragment target = this.target;
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyTextView = null;
    target.mMarkAllAsReadToast = null;
    target.mSpinner = null;

    // Clearing the listener drops the anonymous class that holds the fragment.
    markAsReadToastView.setOnClickListener(null);
    markAsReadToastView = null;
  }
}
