/*
 * Fills the component's two bound view fields from an inflated layout and empties them again on
 * unbind.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomHorizontalScrollView;

public class BadgeListComponent_ViewBinding implements Unbinder
{
  private BadgeListComponent target;

  public BadgeListComponent_ViewBinding(BadgeListComponent target, View source)
  {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the named type, so the layout
    // must contain both views.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.badge_scroll_view, "field 'mScrollView'", CustomHorizontalScrollView.class);
    target.mBadgeContainer = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.badge_container, "field 'mBadgeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    BadgeListComponent target = this.target;
    // unbind works only once; a second call throws instead of doing nothing.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mBadgeContainer = null;
  }
}
