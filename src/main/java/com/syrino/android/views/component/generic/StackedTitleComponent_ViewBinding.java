/*
 * Binds the title and subtitle text views of a StackedTitleComponent from an inflated view tree
 * and releases them again. The constructor assigns both fields at once. unbind clears them and may
 * be called only once per binding.
 */
package com.syrino.android.views.component.generic;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;

public class StackedTitleComponent_ViewBinding implements Unbinder
{
  private StackedTitleComponent component;

  public StackedTitleComponent_ViewBinding(StackedTitleComponent component, View source)
  {
    this.component = component;
    component.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", CustomTextView.class);
    component.mSubTitleView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.subtitle, "field 'mSubTitleView'", CustomTextView.class);
  }

  @Override
  public void unbind()
  {
    StackedTitleComponent component = this.component;
    // A second unbind call fails here, because the first call nulls the component reference.
    if (component == null) throw new IllegalStateException("Bindings already cleared.");
    this.component = null;

    component.mTitleView = null;
    component.mSubTitleView = null;
  }
}
