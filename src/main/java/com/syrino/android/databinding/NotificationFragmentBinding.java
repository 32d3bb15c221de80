/*
 * Binds the notification screen's layout to typed view references. inflate loads the layout and
 * hands the root to bind, which looks up each required child by ID, wraps the top bar view in its
 * own nested binding, and passes everything to the private constructor. The first child that
 * cannot be found stops binding with a NullPointerException that names its ID, so a returned
 * instance holds every view. The fields only hold references to views that already exist, and
 * callers read them after binding.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.StickyToastView;

/**
 * Every field is final and set once in the constructor, so the references stay fixed for the life
 * of the binding even if the view tree is changed later.
 */
public final class NotificationFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView emptyTextview;

  @NonNull
  public final StickyToastView markAsReadToast;

  @NonNull
  public final ProgressBar notificationLoadingSpinner;

  @NonNull
  public final MBRecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * This is a nested binding built from the view found under top_bar_layout, not the raw view, so
   * the header's own children are reached through this object.
   */
  @NonNull
  public final ComponentFixedTitleHeaderBinding topBarLayout;

  private NotificationFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView emptyTextview, @NonNull StickyToastView markAsReadToast,
      @NonNull ProgressBar notificationLoadingSpinner, @NonNull MBRecyclerView recyclerview,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull ComponentFixedTitleHeaderBinding topBarLayout) {
    this.rootView = rootView;
    this.emptyTextview = emptyTextview;
    this.markAsReadToast = markAsReadToast;
    this.notificationLoadingSpinner = notificationLoadingSpinner;
    this.recyclerview = recyclerview;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attach set to false, so a parent only supplies layout
    // params and the addView below does any attaching. Passing attachToParent as true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.notification_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationFragmentBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so after a break it still holds the ID whose lookup
    // returned null.
    int id;
    missingId: {
      id = com.syrino.workitdaily.R.id.empty_textview;
      CustomTextView emptyTextview = rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      id = R.id.mark_as_read_toast;
      StickyToastView markAsReadToast = rootView.findViewById(id);
      if (markAsReadToast == null) {
        break missingId;
      }

      id = R.id.notification_loading_spinner;
      ProgressBar notificationLoadingSpinner = rootView.findViewById(id);
      if (notificationLoadingSpinner == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.recyclerview;
      MBRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // The nested bind runs as soon as top_bar_layout is found, and its result replaces the plain
      // view in the constructor call.
      ComponentFixedTitleHeaderBinding binding_topBarLayout = ComponentFixedTitleHeaderBinding.bind(topBarLayout);

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new NotificationFragmentBinding((RelativeLayout) rootView, emptyTextview,
          markAsReadToast, notificationLoadingSpinner, recyclerview, swipeRefreshLayout,
          binding_topBarLayout);
    }
    // This is reached only through a break. For example, if empty_textview resolves but
    // mark_as_read_toast does not, id still holds mark_as_read_toast's value, and getResourceName
    // turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
