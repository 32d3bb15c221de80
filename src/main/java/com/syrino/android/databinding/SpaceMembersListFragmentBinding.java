/*
 * Binds the space_members_list_fragment layout: a RelativeLayout root with an empty-state text
 * view and a recycler view. Both inflate methods end in bind, which finds the two views and
 * returns a binding that holds them, or throws naming the one that is missing.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MBRecyclerView;

public final class SpaceMembersListFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView emptyTextview;

  @NonNull
  public final MBRecyclerView recyclerview;

  private SpaceMembersListFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView emptyTextview, @NonNull MBRecyclerView recyclerview) {
    this.rootView = rootView;
    this.emptyTextview = emptyTextview;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpaceMembersListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpaceMembersListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root that bind needs; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.space_members_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpaceMembersListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID is read from com.syrino.workitdaily.R rather than the local R class, so the
      // view must carry that ID.
      id = com.syrino.workitdaily.R.id.empty_textview;
      CustomTextView emptyTextview = (CustomTextView) rootView.findViewById(id);
      if (emptyTextview == null) {
        break missingId;
      }

      // The recycler view ID also comes from com.syrino.workitdaily.R. If empty_textview is found
      // but this lookup fails, id still holds this ID and the message names it.
      id = com.syrino.workitdaily.R.id.recyclerview;
      MBRecyclerView recyclerview = (MBRecyclerView) rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new SpaceMembersListFragmentBinding((RelativeLayout) rootView, emptyTextview,
          recyclerview);
    }
    // Resolves the ID that is still held in id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
