/*
 * Binds and clears the spinner field of a PlaceholderComponent. The lookup throws if the
 * progress_bar id is missing under source or the view is not a SpinnerView. A second unbind
 * throws, because the first one drops the target reference.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;
import com.syrino.android.views.ui.SpinnerView;

public class PlaceholderComponent_ViewBinding implements Unbinder {
  private PlaceholderComponent target;

  public PlaceholderComponent_ViewBinding(PlaceholderComponent target, View source) {
    this.target = target;

    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mSpinner'", SpinnerView.class);
  }

  @Override
  public void unbind() {
    PlaceholderComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinner = null;
  }
}
