/*
 * Binds SimpleComponentFragment's single container field to the view with the container id, and
 * sets it to null on unbind, which may happen only once.
 */
package com.syrino.android.views.fragments.component;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.zoom.androidlib.R;

public class SimpleComponentFragment_ViewBinding implements Unbinder {
  private SimpleComponentFragment target;

  public SimpleComponentFragment_ViewBinding(SimpleComponentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is absent or is not a LinearLayout.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SimpleComponentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
  }
}
