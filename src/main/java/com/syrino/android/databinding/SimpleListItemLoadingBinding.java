/*
 * Binds a list loading row: a RelativeLayout root holding one spinner view. inflate creates the
 * layout and passes its root to bind. bind returns the holder, or throws naming the spinner id if
 * that view is absent.
 */
package com.syrino.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.syrino.android.R;
import com.syrino.android.views.ui.SpinnerView;

/**
 * Public final class supporting view lookups, inflation, and binding for R.layout.simple_list_item_loading.
 */
public final class SimpleListItemLoadingBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * The only child view this binding exposes. getRoot gives the surrounding row.
   */
  public final SpinnerView spinner;

  private SimpleListItemLoadingBinding(RelativeLayout rootView, SpinnerView spinner) {
    this.rootView = rootView;
    this.spinner = spinner;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SimpleListItemLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SimpleListItemLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching happens through addView instead of the inflater, so bind always gets the row root.
    // A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.simple_list_item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SimpleListItemLoadingBinding bind(View rootView) {
    int id;
    missingId: {
      // The spinner id is read from com.syrino.workitdaily.R. A layout whose spinner has a
      // different id value makes bind throw.
      id = com.syrino.workitdaily.R.id.spinner;
      SpinnerView spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type fails this cast after the spinner is
      // found.
      return new SimpleListItemLoadingBinding((RelativeLayout) rootView, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
