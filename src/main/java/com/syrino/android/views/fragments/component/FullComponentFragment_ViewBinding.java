/*
 * Connects FullComponentFragment's nine view fields to the views with matching ids under a source
 * view, and clears them again on unbind. findRequiredViewAsType fails when an id is missing or its
 * view has another type. Unbinding sets every field to null and may happen only once.
 */
package com.syrino.android.views.fragments.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.StickyToastView;

public class FullComponentFragment_ViewBinding implements Unbinder {
  private FullComponentFragment target;

  /**
   * The source view must contain all nine ids with the listed view types.
   */
  public FullComponentFragment_ViewBinding(FullComponentFragment target, View source) {
    this.target = target;

    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", RelativeLayout.class);
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", AsyncImageView.class);
    target.mBackgroundBlurredImage = Utils.findRequiredViewAsType(source, R.id.background_blurred_image, "field 'mBackgroundBlurredImage'", AsyncImageView.class);
    target.mPinnedHeader = Utils.findRequiredViewAsType(source, R.id.pinned_header, "field 'mPinnedHeader'", LinearLayout.class);
    target.mPinnedFooter = Utils.findRequiredViewAsType(source, R.id.pinned_footer, "field 'mPinnedFooter'", LinearLayout.class);
    target.mFixedBody = Utils.findRequiredViewAsType(source, R.id.fixed_body, "field 'mFixedBody'", LinearLayout.class);
    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", NestedScrollView.class);
    target.mScrollingBody = Utils.findRequiredViewAsType(source, R.id.scrolling_body, "field 'mScrollingBody'", LinearLayout.class);
    target.mFloatingBadge = Utils.findRequiredViewAsType(source, R.id.floating_toast, "field 'mFloatingBadge'", StickyToastView.class);
  }

  @Override
  public void unbind() {
    FullComponentFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches these fields must check for null, as onDestroyView
    // and checkScrollDirection do.
    target.mContainerLayout = null;
    target.mBackgroundImage = null;
    target.mBackgroundBlurredImage = null;
    target.mPinnedHeader = null;
    target.mPinnedFooter = null;
    target.mFixedBody = null;
    target.mScrollContainer = null;
    target.mScrollingBody = null;
    target.mFloatingBadge = null;
  }
}
