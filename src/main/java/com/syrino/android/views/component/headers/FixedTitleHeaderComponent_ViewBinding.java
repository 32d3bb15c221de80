/*
 * Connects a FixedTitleHeaderComponent to the views of its inflated layout. The constructor looks
 * up sixteen view ids under the given source view and stores each typed result in the matching
 * component field. unbind later clears those same fields. Construction must come before unbind,
 * and unbind can run only once per binding, because a second call finds the target already cleared
 * and throws.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrino.android.R;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.StackedAvatarView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class FixedTitleHeaderComponent_ViewBinding implements Unbinder
{
	/**
	 * The component whose fields are filled in; unbind sets it to null, and that null is how a
	 * repeated unbind is detected.
	 */
	private FixedTitleHeaderComponent target;

	public FixedTitleHeaderComponent_ViewBinding(FixedTitleHeaderComponent target,
		View source)
	{
		this.target = target;

		// Each lookup searches source for the id and casts the view to the given class. A missing
		// view, or one of another type, throws, and the quoted field name is what the error
		// message reports. Every lookup here is required, so the layout must contain all sixteen
		// ids.
		target.mLeftButtonView = Utils.findRequiredViewAsType(source,
				R.id.left_button,
				"field 'mLeftButtonView'",
				ButtonView.class);
		target.mLeftButtonCoachmark = Utils.findRequiredViewAsType(source,
				R.id.left_button_pulse,
				"field 'mLeftButtonCoachmark'",
				PulsatorLayout.class);
		target.mLeftButtonIndicator = Utils.findRequiredViewAsType(source,
				R.id.left_button_indicator,
				"field 'mLeftButtonIndicator'",
				IndicatorView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source,
				R.id.progress_bar,
				"field 'mProgressBar'",
				SpinnerView.class);
		target.mStackedAvatarView = Utils.findRequiredViewAsType(source,
				R.id.stacked_avatars,
				"field 'mStackedAvatarView'",
				StackedAvatarView.class);
		target.mTitleLayout = Utils.findRequiredViewAsType(source,
				R.id.title_layout,
				"field 'mTitleLayout'",
				LinearLayout.class);
		target.mTitleImageView = Utils.findRequiredViewAsType(source,
				R.id.title_image,
				"field 'mTitleImageView'",
				AsyncCircularImageView.class);
		target.mTitleView = Utils.findRequiredViewAsType(source,
				R.id.title,
				"field 'mTitleView'",
				CustomTextView.class);
		target.mTagsScrollView = Utils.findRequiredViewAsType(source,
				R.id.tags_scroll_view,
				"field 'mTagsScrollView'",
				HorizontalScrollView.class);
		target.mTagsLayout = Utils.findRequiredViewAsType(source,
				R.id.tags_layout,
				"field 'mTagsLayout'",
				LinearLayout.class);
		// mFilterButtonLayout and mRightButtonLayout hold the container views of the filter and
		// right buttons. Their icon, inner button view and indicators are separate ids that must
		// also exist in the layout.
		target.mFilterButtonLayout = Utils.findRequiredViewAsType(source,
				R.id.filter_button,
				"field 'mFilterButtonLayout'",
				FrameLayout.class);
		target.mFilterButtonIcon = Utils.findRequiredViewAsType(source,
				R.id.filter_button_icon,
				"field 'mFilterButtonIcon'",
				IconView.class);
		target.mFilterIndicator = Utils.findRequiredViewAsType(source,
				R.id.filter_button_indicator,
				"field 'mFilterIndicator'",
				IndicatorView.class);
		target.mRightButtonLayout = Utils.findRequiredViewAsType(source,
				R.id.right_button,
				"field 'mRightButtonLayout'",
				FrameLayout.class);
		target.mRightButtonView = Utils.findRequiredViewAsType(source,
				R.id.right_button_view,
				"field 'mRightButtonView'",
				ButtonView.class);
		target.mRightButtonIndicator = Utils.findRequiredViewAsType(source,
				R.id.right_button_indicator,
				"field 'mRightButtonIndicator'",
				IndicatorView.class);
	}

	@Override
	public void unbind()
	{
		// Reading the field into a local lets the method clear this.target before the view fields
		// are nulled, so a second call hits the null check and throws IllegalStateException.
		FixedTitleHeaderComponent target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling every view field drops the component's references to the view tree; after this,
		// any component code that reads these fields gets null.
		target.mLeftButtonView = null;
		target.mLeftButtonCoachmark = null;
		target.mLeftButtonIndicator = null;
		target.mProgressBar = null;
		target.mStackedAvatarView = null;
		target.mTitleLayout = null;
		target.mTitleImageView = null;
		target.mTitleView = null;
		target.mTagsScrollView = null;
		target.mTagsLayout = null;
		target.mFilterButtonLayout = null;
		target.mFilterButtonIcon = null;
		target.mFilterIndicator = null;
		target.mRightButtonLayout = null;
		target.mRightButtonView = null;
		target.mRightButtonIndicator = null;
	}
}
