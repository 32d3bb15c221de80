/*
 * Binds BaseContainerDialog's mLayout to the required container view, throwing if the layout lacks
 * it, and clears the field on unbind; a second unbind throws because the target is already
 * cleared.
 */
package com.syrino.android.views.dialogs.component;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.zoom.androidlib.R;

public class BaseContainerDialog_ViewBinding implements Unbinder {
  private BaseContainerDialog target;

  public BaseContainerDialog_ViewBinding(BaseContainerDialog target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseContainerDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
  }
}
