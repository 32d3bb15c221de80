/*
 * Connects the component's view fields to views in its inflated layout and releases them again.
 * The constructor looks up each id in the source view and assigns the result to the matching field
 * of the target. A missing view, or one of the wrong type, makes the lookup fail with a message
 * naming the field. unbind clears all of those fields and drops the target, so a second call
 * throws.
 */
package com.syrino.android.views.component.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.ProgressCircleView;

public class MemberListComponent_ViewBinding implements Unbinder {
  private MemberListComponent target;

  /**
   * Every view field the component uses is filled here, so these lookups must finish before the
   * component's layout code touches any view.
   */
  public MemberListComponent_ViewBinding(MemberListComponent target, View source) {
    this.target = target;

    target.mMemberAttributionLayout = Utils.findRequiredViewAsType(source, R.id.member_attribution, "field 'mMemberAttributionLayout'", LinearLayout.class);
    target.mDetailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'mDetailLayout'", LinearLayout.class);
    target.mButtonsLayout = Utils.findRequiredViewAsType(source, R.id.buttons_layout, "field 'mButtonsLayout'", LinearLayout.class);
    target.mFollowButton = Utils.findRequiredViewAsType(source, R.id.follow_button, "field 'mFollowButton'", CustomButton.class);
    target.mHelloButton = Utils.findRequiredViewAsType(source, R.id.hello_button, "field 'mHelloButton'", CustomButton.class);
    target.mBioTextView = Utils.findRequiredViewAsType(source, R.id.bio_textview, "field 'mBioTextView'", CustomTextView.class);
    target.mCourseProgressBar = Utils.findRequiredViewAsType(source, R.id.course_progress, "field 'mCourseProgressBar'", ProgressCircleView.class);
    target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.progress_textview, "field 'mProgressTextView'", CustomTextView.class);
    target.mLocationImageView = Utils.findRequiredViewAsType(source, R.id.location_imageview, "field 'mLocationImageView'", ImageView.class);
    target.mLocationTextView = Utils.findRequiredViewAsType(source, R.id.location_textview, "field 'mLocationTextView'", CustomTextView.class);
    target.mMoreButton = Utils.findRequiredViewAsType(source, com.syrino.workitdaily.R.id.more_button, "field 'mMoreButton'", CustomTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MemberListComponent target = this.target;
    // A null target means unbind has already run; the bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released with the layout while the component object
    // lives on.
    target.mMemberAttributionLayout = null;
    target.mDetailLayout = null;
    target.mButtonsLayout = null;
    target.mFollowButton = null;
    target.mHelloButton = null;
    target.mBioTextView = null;
    target.mCourseProgressBar = null;
    target.mProgressTextView = null;
    target.mLocationImageView = null;
    target.mLocationTextView = null;
    target.mMoreButton = null;
    target.mProgressBar = null;
    target.mContentLayout = null;
  }
}
