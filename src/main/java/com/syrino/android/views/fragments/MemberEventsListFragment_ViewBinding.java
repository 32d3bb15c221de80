/*
 * ButterKnife binder for MemberEventsListFragment: the constructor looks up the top bar, recycler
 * view and empty text in the inflated view and writes them into the fragment's fields, failing if
 * any is missing or of the wrong type; unbind clears them.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.workitdaily.R;

public class MemberEventsListFragment_ViewBinding implements Unbinder
{
    private MemberEventsListFragment target;

    public MemberEventsListFragment_ViewBinding(MemberEventsListFragment target,
                                                View source)
    {
        this.target = target;

        target.mTopBarLayout = Utils.findRequiredViewAsType(source,
                R.id.top_bar_layout,
                "field 'mTopBarLayout'",
                ConstraintLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.recyclerview,
                "field 'mRecyclerView'",
                MBRecyclerView.class);
        target.mEmptyListText = Utils.findRequiredViewAsType(source,
                R.id.empty_textview,
                "field 'mEmptyListText'",
                CustomTextView.class);
    }

    @Override
    public void unbind()
    {
        MemberEventsListFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBarLayout = null;
        target.mRecyclerView = null;
        target.mEmptyListText = null;
    }
}
