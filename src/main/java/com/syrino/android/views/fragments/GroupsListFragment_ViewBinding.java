/*
 * Connects the three view fields of GroupsListFragment to views in the inflated root and sets them
 * back to null on unbind. The constructor looks up each id with its expected type, and unbind
 * clears the fields; it can run only once.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.android.views.ui.SwipeRefreshWithOverscroll;
import com.syrino.workitdaily.R;

public class GroupsListFragment_ViewBinding implements Unbinder
{
    private GroupsListFragment target;

    public GroupsListFragment_ViewBinding(GroupsListFragment target, View source)
    {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MBRecyclerView.class);
        target.mEmptyListText = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'mEmptyListText'", CustomTextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshWithOverscroll.class);
    }

    @Override
    public void unbind()
    {
        GroupsListFragment t = this.target;
        // target is cleared before the fields, so a second unbind throws instead of clearing the
        // fields again.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.mRecyclerView = null;
        t.mEmptyListText = null;
        t.mRefreshLayout = null;
    }
}
