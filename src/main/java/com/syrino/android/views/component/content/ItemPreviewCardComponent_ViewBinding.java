/*
 * Links the eight view fields of ItemPreviewCardComponent to views in an inflated layout, matched
 * by id. The constructor looks up each one under source with its expected type and fails if any is
 * missing, so the layout must contain all of them. unbind sets every field back to null and may be
 * called only once.
 */
package com.syrino.android.views.component.content;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;

public class ItemPreviewCardComponent_ViewBinding implements Unbinder {
  private ItemPreviewCardComponent target;

  public ItemPreviewCardComponent_ViewBinding(ItemPreviewCardComponent target, View source) {
    this.target = target;

    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.item_imageview, "field 'mAvatarImageView'", AsyncCircularImageView.class);
    target.mIndicatorBadge = Utils.findRequiredViewAsType(source, R.id.indicator_badge, "field 'mIndicatorBadge'", IndicatorView.class);
    // The title id comes from a different R class than the rest.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.content_textview, "field 'mContentTextView'", CustomTextView.class);
    target.mInfoTextView = Utils.findRequiredViewAsType(source, R.id.info_textview, "field 'mInfoTextView'", CustomTextView.class);
    target.mMembershipTag = Utils.findRequiredViewAsType(source, R.id.membership_tag, "field 'mMembershipTag'", BadgeView.class);
    target.mSideBarImageView = Utils.findRequiredViewAsType(source, R.id.sidebar_imageview, "field 'mSideBarImageView'", ImageView.class);
    target.mInfoBadge = Utils.findRequiredViewAsType(source, R.id.info_badge, "field 'mInfoBadge'", BadgeView.class);
  }

  @Override
  public void unbind() {
    ItemPreviewCardComponent target = this.target;
    // The target is dropped on the first unbind, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null releases the card's references to its views.
    target.mAvatarImageView = null;
    target.mIndicatorBadge = null;
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mInfoTextView = null;
    target.mMembershipTag = null;
    target.mSideBarImageView = null;
    target.mInfoBadge = null;
  }
}
