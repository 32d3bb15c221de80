/*
 * Fills FilteredFeedFragment's view fields from its layout by id and routes clicks on the
 * new-activity toast to the fragment's onNewActivityClick. The toast view is kept separately so
 * unbind can detach its click listener after the fragment's fields are nulled. unbind may run
 * once; a second call throws.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.StickyToastView;
import com.syrino.workitdaily.R;

public class FilteredFeedFragment_ViewBinding implements Unbinder
{
    private FilteredFeedFragment target;

    /**
     * Held so unbind can still reach the toast view after target.mNewActivityBadge has been
     * cleared.
     */
    private View newActivityBadgeView;

    public FilteredFeedFragment_ViewBinding(final FilteredFeedFragment target, View source)
    {
        this.target = target;

        View view;
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
        target.mTopicColorBar = Utils.findRequiredView(source, com.syrino.android.R.id.topic_color_bar, "field 'mTopicColorBar'");
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyFeedTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.empty_text_view, "field 'mEmptyFeedTextView'", CustomTextView.class);
        // Looked up as a plain View and then cast, because the same view serves both as a field
        // and as the click source.
        view = Utils.findRequiredView(source, com.syrino.android.R.id.new_activity_toast, "field 'mNewActivityBadge' and method 'onNewActivityClick'");
        target.mNewActivityBadge = Utils.castView(view, com.syrino.android.R.id.new_activity_toast, "field 'mNewActivityBadge'", StickyToastView.class);
        newActivityBadgeView = view;
        // The debouncing listener suppresses rapid repeated clicks, so onNewActivityClick is not
        // run twice for one burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onNewActivityClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        FilteredFeedFragment target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;

        target.mTopBarLayout = null;
        target.mTopicColorBar = null;
        target.mRefreshLayout = null;
        target.mEmptyFeedTextView = null;
        target.mNewActivityBadge = null;

        // The anonymous listener captures the fragment, so it is removed here to stop the view
        // from keeping the fragment reachable.
        newActivityBadgeView.setOnClickListener(null);
        newActivityBadgeView = null;
    }
}
