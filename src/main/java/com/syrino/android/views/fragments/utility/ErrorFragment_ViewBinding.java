/*
 * Connects ErrorFragment's three view fields to views in an inflated layout. The constructor looks
 * up each id in source and assigns the result straight to the fragment's package-visible fields.
 * unbind nulls them again and may run only once per binding.
 */
package com.syrino.android.views.fragments.utility;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

public class ErrorFragment_ViewBinding implements Unbinder {
  private ErrorFragment target;

  public ErrorFragment_ViewBinding(ErrorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.content_textview, "field 'mContentTextView'", CustomTextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.spinner, "field 'mSpinner'", SpinnerView.class);
    target.mActionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'mActionButton'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    ErrorFragment target = this.target;
    // Clearing target first means a second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentTextView = null;
    target.mSpinner = null;
    target.mActionButton = null;
  }
}
