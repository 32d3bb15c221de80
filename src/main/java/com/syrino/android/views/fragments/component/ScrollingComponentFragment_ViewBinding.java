/*
 * Fills ScrollingComponentFragment's two view fields from a source view and sets them to null on
 * unbind. Each lookup fails when the id is missing or its view has another type.
 */
package com.syrino.android.views.fragments.component;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;

public class ScrollingComponentFragment_ViewBinding implements Unbinder {
  private ScrollingComponentFragment target;

  public ScrollingComponentFragment_ViewBinding(ScrollingComponentFragment target,
      View source) {
    this.target = target;

    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", NestedScrollView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, us.zoom.androidlib.R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScrollingComponentFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollContainer = null;
    target.mContainer = null;
  }
}
