/*
 * Looks up the feed fragment's views in the inflated layout and assigns them to the fragment's
 * fields, then routes clicks on the new-activity toast to the fragment's onNewActivityClick
 * handler. The constructor does all the binding at once. unbind clears every field and the click
 * listener, and it works only once: a second call throws.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.StickyToastView;

/**
 * Binds the MainFeedFragment fields to its feed_fragment layout, and the new activity toast's click.
 */
public class MainFeedFragment_ViewBinding implements Unbinder
{
    /**
     * Held until unbind runs; a null value afterwards marks the bindings as cleared.
     */
    private MainFeedFragment target;

    /**
     * Kept apart from the fragment's field so that unbind can still remove the click listener
     * after that field has been nulled.
     */
    private View newActivityToast;

    public MainFeedFragment_ViewBinding(final MainFeedFragment target, View source)
    {
        this.target = target;

        // Each findRequired lookup throws if the view is absent or of another type, and the quoted
        // description names the field in that error.
        target.mTopBarLayout = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'mEmptyTextView'", CustomTextView.class);

        View view;
        // Looked up untyped first because the same view serves both the field and the click
        // handler, and only then cast for the field.
        view = Utils.findRequiredView(source, R.id.new_activity_toast, "field 'mNewActivityBadge' and method 'onNewActivityClick'");
        target.mNewActivityBadge = Utils.castView(view, R.id.new_activity_toast, "field 'mNewActivityBadge'", StickyToastView.class);
        newActivityToast = view;
        // Butterknife's debouncing listener filters rapid repeated clicks, so a burst of taps does
        // not run the handler many times.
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
        MainFeedFragment target = this.target;
        // Copying to a local and nulling the field makes a second unbind fail fast instead of
        // touching views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLayout = null;
        target.mNewActivityBadge = null;
        target.mRefreshLayout = null;
        target.mEmptyTextView = null;

        // Removing the listener drops the view's reference to the fragment through the anonymous
        // listener.
        newActivityToast.setOnClickListener(null);
        newActivityToast = null;
    }
}
