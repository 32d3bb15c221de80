/*
 * Connects an ImageTitleComponent to the eight views its @BindView fields name. The constructor
 * resolves each id under source into the matching typed field, and unbind clears them again.
 * unbind must follow construction and can run only once; a second call throws
 * IllegalStateException.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;

public class ImageTitleComponent_ViewBinding implements Unbinder
{
	private ImageTitleComponent target;

	public ImageTitleComponent_ViewBinding(ImageTitleComponent target,
		View source)
	{
		this.target = target;

		// Every lookup is required, so if the layout lacks any of these ids, or has one with a
		// different view type, the constructor throws with the quoted field name.
		target.mTopLayout = Utils.findRequiredViewAsType(source,
			R.id.upper_layout,
			"field 'mTopLayout'",
			RelativeLayout.class);
		target.mImageLayout = Utils.findRequiredViewAsType(source,
			R.id.image_layout,
			"field 'mImageLayout'",
			FrameLayout.class);
		target.mImageView = Utils.findRequiredViewAsType(source,
			R.id.image,
			"field 'mImageView'",
			AsyncImageView.class);
		target.mPlayButtonView = Utils.findRequiredViewAsType(source,
			R.id.play_button,
			"field 'mPlayButtonView'",
			ImageView.class);
		target.mAvatarView = Utils.findRequiredViewAsType(source,
			R.id.avatar,
			"field 'mAvatarView'",
			AsyncCircularImageView.class);
		target.mBadgeView = Utils.findRequiredViewAsType(source,
			R.id.badge_layout,
			"field 'mBadgeView'",
			BadgeView.class);
		target.mContextView = Utils.findRequiredViewAsType(source,
			R.id.context,
			"field 'mContextView'",
			CustomTextView.class);
		target.mTitleView = Utils.findRequiredViewAsType(source,
			R.id.title,
			"field 'mTitleView'",
			CustomTextView.class);
	}

	@Override
	public void unbind()
	{
		// Clearing this.target before the fields are nulled marks the binding as used up, which is
		// what the null check catches on a later call.
		ImageTitleComponent target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTopLayout = null;
		target.mImageLayout = null;
		target.mImageView = null;
		target.mPlayButtonView = null;
		target.mAvatarView = null;
		target.mBadgeView = null;
		target.mContextView = null;
		target.mTitleView = null;
	}
}
