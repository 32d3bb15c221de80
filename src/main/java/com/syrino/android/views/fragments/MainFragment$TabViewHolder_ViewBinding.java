/*
 * Binds and releases the view fields of a MainFragment.TabViewHolder. The constructor looks up
 * five views under the given source view by id and assigns each one to the holder. unbind later
 * nulls those same fields, so the holder no longer refers to the tab's views. The holder reference
 * is dropped before the fields are cleared, so a second unbind throws instead of running twice.
 */
package com.syrino.android.views.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.workitdaily.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MainFragment$TabViewHolder_ViewBinding implements Unbinder {
  private MainFragment.TabViewHolder viewHolder;

  public MainFragment$TabViewHolder_ViewBinding(MainFragment.TabViewHolder viewHolder,
      View source) {
    this.viewHolder = viewHolder;

    // Each lookup uses ButterKnife's required-view helper. It throws, naming the quoted field, if
    // the id is not found under source or the view has a different type.
    viewHolder.imageLayout = Utils.findRequiredViewAsType(source, R.id.image_layout, "field 'imageLayout'", FrameLayout.class);
    viewHolder.logoImageView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.logo_image_view, "field 'logoImageView'", AsyncCircularImageView.class);
    viewHolder.iconImageView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.icon_image_view, "field 'iconImageView'", ImageView.class);
    viewHolder.indicatorBadge = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.indicator_badge, "field 'indicatorBadge'", IndicatorView.class);
    viewHolder.coachmark = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.pulsator_layout, "field 'coachmark'", PulsatorLayout.class);
  }

  @Override
  public void unbind() {
    MainFragment.TabViewHolder viewHolder = this.viewHolder;
    if (viewHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.viewHolder = null;

    viewHolder.imageLayout = null;
    viewHolder.logoImageView = null;
    viewHolder.iconImageView = null;
    viewHolder.indicatorBadge = null;
    viewHolder.coachmark = null;
  }
}
