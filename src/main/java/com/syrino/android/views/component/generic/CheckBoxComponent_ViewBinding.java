/*
 * Assigns the component's four bound views from an inflated layout and clears them again on
 * unbind.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

/**
 * All four views are required. spinner is resolved through the workitdaily R class, and the other
 * ids through com.syrino.android.R.
 */
public class CheckBoxComponent_ViewBinding implements Unbinder
{
  private CheckBoxComponent target;

  public CheckBoxComponent_ViewBinding(CheckBoxComponent target, View source)
  {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, so none of these
    // fields is left null while bound.
    target.mCheckBoxIcon = Utils.findRequiredViewAsType(source, R.id.checkbox_icon, "field 'mCheckBoxIcon'", ImageView.class);
    target.mCheckBoxText = Utils.findRequiredViewAsType(source, R.id.checkbox_text, "field 'mCheckBoxText'", CustomTextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'mDescriptionText'", CustomTextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.spinner, "field 'mSpinner'", ProgressBar.class);
  }

  @Override
  public void unbind()
  {
    CheckBoxComponent target = this.target;
    // The binding is single-use: the first unbind drops the target, and a second call throws.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, any later render or populate call on the component would meet null views.
    target.mCheckBoxIcon = null;
    target.mCheckBoxText = null;
    target.mDescriptionText = null;
    target.mSpinner = null;
  }
}
