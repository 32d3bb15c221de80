/*
 * ButterKnife binder for MembersNotMentionedPopup: the constructor finds the top bar, title text
 * and recycler view and assigns them to the popup's fields, then wires the left and right action
 * buttons to close and postAnyway. Each lookup fails if its view is missing. unbind clears the
 * fields and detaches both click listeners.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.workitdaily.R;

public class MembersNotMentionedPopup_ViewBinding implements Unbinder
{
    private MembersNotMentionedPopup target;

    /**
     * Both button views are kept so unbind can remove the listeners set on them.
     */
    private View viewPostAnyway;
    private View viewClose;

    public MembersNotMentionedPopup_ViewBinding(final MembersNotMentionedPopup target,
                                                View source)
    {
        this.target = target;

        View view;
        target.mTopBarLayout = Utils.findRequiredViewAsType(source,
                R.id.top_bar_layout,
                "field 'mTopBarLayout'",
                ConstraintLayout.class);
        target.mTitleText = Utils.findRequiredViewAsType(source,
                R.id.title_textview,
                "field 'mTitleText'",
                CustomTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.recyclerview,
                "field 'mRecyclerView'",
                MBRecyclerView.class);
        view = Utils.findRequiredView(source, com.syrino.android.R.id.left_action_button, "method 'close'");
        viewClose = view;
        // The debouncing listener ignores a click that follows another too quickly, so a fast
        // double tap yields one call and one posted result.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, com.syrino.android.R.id.right_action_button, "method 'postAnyway'");
        viewPostAnyway = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.postAnyway();
            }
        });
    }

    @Override
    public void unbind()
    {
        MembersNotMentionedPopup target = this.target;
        // Calling unbind twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLayout = null;
        target.mTitleText = null;
        target.mRecyclerView = null;

        // Listeners are removed before the references are dropped so the buttons no longer call
        // into the popup.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewPostAnyway.setOnClickListener(null);
        viewPostAnyway = null;
    }
}
