/*
 * Binds the component_recycler layout, whose root is itself the MBRecyclerView. The binding
 * therefore holds one view under two names and needs no id lookups. inflate creates the layout and
 * optionally attaches it, then bind only checks and casts the root.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.MBRecyclerView;

public final class ComponentRecyclerBinding implements ViewBinding {
  @NonNull
  private final MBRecyclerView rootView;

  /**
   * Same object as rootView, since the recycler is the layout root.
   */
  @NonNull
  public final MBRecyclerView recyclerView;

  private ComponentRecyclerBinding(@NonNull MBRecyclerView rootView,
      @NonNull MBRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public MBRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null if attachToParent is true, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static ComponentRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no children to find, only a null root or a root of another type can fail.
   */
  @NonNull
  public static ComponentRecyclerBinding bind(@NonNull View rootView) {
    // Explicit check so that a null root fails with the message "rootView" instead of surfacing
    // later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not an MBRecyclerView.
    MBRecyclerView recyclerView = (MBRecyclerView) rootView;

    return new ComponentRecyclerBinding((MBRecyclerView) rootView, recyclerView);
  }
}
