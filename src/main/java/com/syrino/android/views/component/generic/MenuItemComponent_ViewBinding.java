/*
 * Binds the eleven child views of a MenuItemComponent's inflated layout to its fields, and clears
 * them again. The constructor looks up each id under the given source view and stores the result
 * in the matching field of the target. Unbind later nulls every one of those fields. The two steps
 * must run in that order, and unbind works only once, because the binding drops its target
 * reference on the first call.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MenuItemComponent_ViewBinding implements Unbinder {
  private MenuItemComponent target;

  /**
   * Each required lookup throws an exception naming the field if the id is missing under source.
   * The typed variants also cast the view to the stated class, so the view types in the layout
   * must match the field types.
   */
  public MenuItemComponent_ViewBinding(MenuItemComponent target, View source) {
    this.target = target;

    target.mCoachmarkView = Utils.findRequiredViewAsType(source, R.id.coachmark, "field 'mCoachmarkView'", PulsatorLayout.class);
    target.mSelectionBar = Utils.findRequiredView(source, R.id.selection_bar, "field 'mSelectionBar'");
    target.mLeftAvatar = Utils.findRequiredViewAsType(source, R.id.left_avatar, "field 'mLeftAvatar'", AsyncCircularImageView.class);
    target.mLeftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mLeftIcon'", ImageView.class);
    target.mLeftIndicator = Utils.findRequiredViewAsType(source, R.id.left_indicator, "field 'mLeftIndicator'", IndicatorView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitle'", CustomTextView.class);
    target.mRightIndicator = Utils.findRequiredViewAsType(source, R.id.right_indicator, "field 'mRightIndicator'", IndicatorView.class);
    target.mRightBadgeClickGrabber = Utils.findRequiredView(source, R.id.right_badge_click_grabber, "field 'mRightBadgeClickGrabber'");
    target.mRightBadge = Utils.findRequiredViewAsType(source, R.id.right_badge, "field 'mRightBadge'", BadgeView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.spinner, "field 'mSpinner'", SpinnerView.class);
    target.mBottomFadeOut = Utils.findRequiredView(source, com.syrino.workitdaily.R.id.fade_out, "field 'mBottomFadeOut'");
  }

  @Override
  public void unbind() {
    // Copying the target to a local and nulling this.target first makes a second call fail the
    // null check and throw, instead of clearing the fields again.
    MenuItemComponent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoachmarkView = null;
    target.mSelectionBar = null;
    target.mLeftAvatar = null;
    target.mLeftIcon = null;
    target.mLeftIndicator = null;
    target.mTitle = null;
    target.mRightIndicator = null;
    target.mRightBadgeClickGrabber = null;
    target.mRightBadge = null;
    target.mSpinner = null;
    target.mBottomFadeOut = null;
  }
}
