/*
 * Connects a SpaceMembersListFragment to its layout. The constructor finds the recycler view and
 * the empty-list text inside the given root view and writes them into the fragment's fields.
 * unbind clears those fields again, and a second unbind on the same instance throws because target
 * has already been nulled.
 */
package com.syrino.android.views.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;
import com.syrino.workitdaily.R;

public class SpaceMembersListFragment_ViewBinding implements Unbinder
{
  private SpaceMembersListFragment target;

  public SpaceMembersListFragment_ViewBinding(SpaceMembersListFragment target, View source)
  {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MBRecyclerView.class);
    target.mEmptyListText = Utils.findRequiredViewAsType(source, R.id.empty_textview, "field 'mEmptyListText'", CustomTextView.class);
  }

  @Override
  public void unbind()
  {
    SpaceMembersListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyListText = null;
  }
}
