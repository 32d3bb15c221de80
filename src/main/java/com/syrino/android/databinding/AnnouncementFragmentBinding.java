/*
 * Binds the recycler view and the included top bar of the announcement_fragment layout to typed
 * fields. inflate creates the tree and hands its root to bind. bind looks up both ids in order and
 * throws with the name of the first one missing, so a returned binding always has both fields set.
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
import com.syrino.android.views.ui.MBRecyclerView;

public final class AnnouncementFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MBRecyclerView recyclerview;

  /**
   * The binding of the included top bar, created in bind from the view found under top_bar_layout.
   */
  @NonNull
  public final ComponentTitleBinding topBarLayout;

  private AnnouncementFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MBRecyclerView recyclerview, @NonNull ComponentTitleBinding topBarLayout) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnnouncementFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnnouncementFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false, so the parent only provides layout params. The optional addView
    // below does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.announcement_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnnouncementFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Both ids in this method come from the com.syrino.workitdaily R class. Matching is by
      // integer value, so each must equal the id set in the inflated layout.
      id = com.syrino.workitdaily.R.id.recyclerview;
      MBRecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = com.syrino.workitdaily.R.id.top_bar_layout;
      View topBarLayout = rootView.findViewById(id);
      if (topBarLayout == null) {
        break missingId;
      }
      // Its own lookups run before the constructor call, so a failure inside it prevents this
      // binding from being created.
      ComponentTitleBinding binding_topBarLayout = ComponentTitleBinding.bind(topBarLayout);

      // ClassCastException is thrown here if the root is not a RelativeLayout.
      return new AnnouncementFragmentBinding((RelativeLayout) rootView, recyclerview,
          binding_topBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
