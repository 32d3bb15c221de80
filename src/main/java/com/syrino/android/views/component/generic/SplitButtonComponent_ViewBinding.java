/*
 * Binds the left button, the divider and the right button of a SplitButtonComponent to its fields,
 * and nulls them on unbind. The divider is fetched untyped as a plain View and the buttons as
 * CustomTextView. A missing id or a wrong type throws during construction, and a second unbind
 * throws because the first one clears the target.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomTextView;

public class SplitButtonComponent_ViewBinding implements Unbinder {
  private SplitButtonComponent target;

  public SplitButtonComponent_ViewBinding(SplitButtonComponent target, View source) {
    this.target = target;

    target.mLeftActionButton = Utils.findRequiredViewAsType(source, R.id.left_action_button, "field 'mLeftActionButton'", CustomTextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mRightActionButton = Utils.findRequiredViewAsType(source, R.id.right_action_button, "field 'mRightActionButton'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    SplitButtonComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftActionButton = null;
    target.mDivider = null;
    target.mRightActionButton = null;
  }
}
