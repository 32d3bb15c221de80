/*
 * Binds the seven view fields of a DetailButtonComponent from its inflated layout, taking ids from
 * three R classes, and nulls them again on unbind.
 */
package com.syrino.android.views.component.generic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.views.ui.CustomTextView;
import com.syrino.workitdaily.R;

/**
 * Here the unqualified R is the workitdaily class. The left icon, content, info layout and info
 * text ids come from com.syrino.android.R, and the progress bar id from com.facebook.R.
 */
public class DetailButtonComponent_ViewBinding implements Unbinder
{
  private DetailButtonComponent target;

  public DetailButtonComponent_ViewBinding(DetailButtonComponent target, View source)
  {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws at bind time instead
    // of leaving a null field for onPopulateView.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'mTitleTextView'", CustomTextView.class);
    target.mLeftIconImageView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.left_icon_imageview, "field 'mLeftIconImageView'", ImageView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.content_textview, "field 'mContentTextView'", CustomTextView.class);
    target.mInfoLayout = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.info_layout, "field 'mInfoLayout'", FrameLayout.class);
    target.mInfoTextView = Utils.findRequiredViewAsType(source, com.syrino.android.R.id.info_textview, "field 'mInfoTextView'", CustomTextView.class);
    target.mRightIconImageView = Utils.findRequiredViewAsType(source, R.id.right_icon_imageview, "field 'mRightIconImageView'", ImageView.class);
    // Cast to ProgressBar so onRenderLayout can colour it and onShowSpinner can toggle it.
    target.mProgress = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind()
  {
    DetailButtonComponent target = this.target;
    // A second unbind throws because the first call cleared target.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven fields, including the protected ones, are reset to null.
    target.mTitleTextView = null;
    target.mLeftIconImageView = null;
    target.mContentTextView = null;
    target.mInfoLayout = null;
    target.mInfoTextView = null;
    target.mRightIconImageView = null;
    target.mProgress = null;
  }
}
