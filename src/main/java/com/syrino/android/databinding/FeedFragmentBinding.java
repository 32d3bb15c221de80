/*
 * Binds the feed_fragment layout: a RelativeLayout root holding an empty-state text, a toast view,
 * a pull-to-refresh container, a list view and an included title bar. inflate creates the layout
 * and passes it to bind, which looks up each id in order and stops at the first missing one with
 * an exception naming it. The title bar is not stored as a plain view but wrapped in its own
 * ComponentTitleBinding, so callers reach its children through topBarLayout.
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
import com.syrino.android.views.ui.StickyToastView;

public final class FeedFragmentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomTextView emptyTextView;

    @NonNull
    public final StickyToastView newActivityToast;

    @NonNull
    public final SwipeRefreshLayout pullRefreshLayout;

    @NonNull
    public final MBRecyclerView recyclerview;

    /**
     * A nested binding, not a view: it is created by ComponentTitleBinding.bind on the view found
     * under top_bar_layout.
     */
    @NonNull
    public final ComponentTitleBinding topBarLayout;

    private FeedFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomTextView emptyTextView, @NonNull StickyToastView newActivityToast,
            @NonNull SwipeRefreshLayout pullRefreshLayout, @NonNull MBRecyclerView recyclerview,
            @NonNull ComponentTitleBinding topBarLayout) {
        this.rootView = rootView;
        this.emptyTextView = emptyTextView;
        this.newActivityToast = newActivityToast;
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
    public static FeedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null; the inflated view is added before bind
     * runs, so a failing bind leaves it in the parent.
     */
    @NonNull
    public static FeedFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feed_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups go empty_text_view, new_activity_toast, pull_refresh_layout, recyclerview,
     * top_bar_layout; a tree missing both the toast and the list reports only new_activity_toast.
     */
    @NonNull
    public static FeedFragmentBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be named in the error.
        int id;
        missingId: {
            id = R.id.empty_text_view;
            CustomTextView emptyTextView = rootView.findViewById(id);
            if (emptyTextView == null) {
                break missingId;
            }

            id = R.id.new_activity_toast;
            StickyToastView newActivityToast = rootView.findViewById(id);
            if (newActivityToast == null) {
                break missingId;
            }

            id = com.syrino.workitdaily.R.id.pull_refresh_layout;
            SwipeRefreshLayout pullRefreshLayout = rootView.findViewById(id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = com.syrino.workitdaily.R.id.recyclerview;
            MBRecyclerView recyclerview = rootView.findViewById(id);
            if (recyclerview == null) {
                break missingId;
            }

            // The included title bar is first found as a plain View so its absence is caught here,
            // before any nested binding is built.
            id = com.syrino.workitdaily.R.id.top_bar_layout;
            View topBarLayout = rootView.findViewById(id);
            if (topBarLayout == null) {
                break missingId;
            }
            // The nested bind runs only on a non-null view; whatever it throws is not caught here
            // and passes straight to the caller.
            ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

            // The cast throws ClassCastException if the root is not a RelativeLayout.
            return new FeedFragmentBinding((RelativeLayout) rootView, emptyTextView,
                newActivityToast, pullRefreshLayout, recyclerview, binding_topBarLayout);
        }
        // id still holds the last id tried, which is the one that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
