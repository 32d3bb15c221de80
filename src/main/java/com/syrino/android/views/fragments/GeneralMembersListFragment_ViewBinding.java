/*
 * Binds the fragment's top bar, list and empty text from an inflated view and clears them on
 * unbind. The constructor looks up each id, requiring it to be present and of the stated type.
 * unbind clears its fragment reference first, so a second call throws.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.workitdaily.R;

public class GeneralMembersListFragment_ViewBinding implements Unbinder
{
    private GeneralMembersListFragment fragment;

    public GeneralMembersListFragment_ViewBinding(GeneralMembersListFragment fragment, View view) {
        this.fragment = fragment;
        fragment.mTopBarLayout = Utils.findRequiredViewAsType(view, R.id.top_bar_layout, "field 'mTopBarLayout'", ConstraintLayout.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview, "field 'mRecyclerView'", MBRecyclerView.class);
        fragment.mEmptyListText = Utils.findRequiredViewAsType(view, R.id.empty_textview, "field 'mEmptyListText'", CustomTextView.class);
    }

    @Override
    public void unbind() {
        GeneralMembersListFragment fragment = this.fragment;
        // A null reference means unbind already ran once.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        fragment.mTopBarLayout = null;
        fragment.mRecyclerView = null;
        fragment.mEmptyListText = null;
    }
}
