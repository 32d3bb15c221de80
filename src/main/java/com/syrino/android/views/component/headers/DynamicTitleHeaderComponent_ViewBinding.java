/*
 * Connects each view field of a DynamicTitleHeaderComponent to the matching view in the inflated
 * header layout, and clears them again on unbind. The constructor resolves all fourteen ids
 * against the given source view and fails if one is missing or has the wrong type, so the layout
 * must contain every id listed. Once unbind has run, the component's fields are null and a second
 * unbind call throws.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;

public class DynamicTitleHeaderComponent_ViewBinding implements Unbinder
{
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private DynamicTitleHeaderComponent component;

  public DynamicTitleHeaderComponent_ViewBinding(DynamicTitleHeaderComponent component, View source)
  {
    this.component = component;
    // Each lookup throws with the quoted field name in its message when the id is absent, so a
    // broken layout fails here rather than later in onPopulateView.
    component.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    component.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar_layout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    component.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'mBackgroundImage'", AsyncRoundedImageView.class);
    component.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'mPlayButton'", IconView.class);
    component.mBarLayout = Utils.findRequiredViewAsType(source, R.id.bar_layout, "field 'mBarLayout'", RelativeLayout.class);
    // The small title id is taken from butterknife.R, while every other id comes from the app's R
    // class.
    component.mTitleView = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mTitleView'", CustomTextView.class);
    component.mExpandedTitleView = Utils.findRequiredViewAsType(source, R.id.expanded_title, "field 'mExpandedTitleView'", CustomTextView.class);
    component.mLeftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'mLeftButton'", IconView.class);
    component.mTag = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'mTag'", BadgeView.class);
    component.mRightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'mRightButton'", IconView.class);
    // The divider is bound as a plain View, so no type check is done for it.
    component.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    component.mAvatarAndTagLayout = Utils.findRequiredViewAsType(source, R.id.avatar_and_tag_layout, "field 'mAvatarAndTagLayout'", LinearLayout.class);
    component.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", AsyncCircularImageView.class);
    component.mExpandedContextView = Utils.findRequiredViewAsType(source, R.id.expanded_context, "field 'mExpandedContextView'", CustomTextView.class);
  }

  @Override
  public void unbind()
  {
    // Copied to a local before the field is nulled, so the view fields can still be cleared after
    // the binding is marked done.
    DynamicTitleHeaderComponent component = this.component;
    if (component == null) throw new IllegalStateException("Bindings already cleared.");
    this.component = null;

    component.mAppBarLayout = null;
    component.mCollapsingToolbarLayout = null;
    component.mBackgroundImage = null;
    component.mPlayButton = null;
    component.mBarLayout = null;
    component.mTitleView = null;
    component.mExpandedTitleView = null;
    component.mLeftButton = null;
    component.mTag = null;
    component.mRightButton = null;
    component.mDivider = null;
    component.mAvatarAndTagLayout = null;
    component.mAvatar = null;
    component.mExpandedContextView = null;
  }
}
