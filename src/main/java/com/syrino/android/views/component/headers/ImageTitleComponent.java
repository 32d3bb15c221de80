/*
 * Shows a header block built from an ImageTitleModel: an optional sized image, play icon, avatar,
 * badge, context line and title. Views come from R.layout.component_image_title through the
 * @BindView fields. onInitializeLayout wires clicks on the image, title, context, avatar and badge
 * to private handlers, which forward to the listeners given through the fluent setters only while
 * the model is enabled. onRenderLayout turns the chosen Style into the title's text appearance,
 * and onPopulateView copies model data into the views.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.ImageTitleModel;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageTitleComponent extends BaseComponent<ImageTitleComponent, ImageTitleModel>
{
	/**
	 * Style values are plain ints checked only in source. Both LIGHT values give a grey bold title
	 * and both DARK values a white bold one; the community/space split changes nothing in
	 * onRenderLayout.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Style
	{
		int LIGHT_COMMUNITY = 0;
		int LIGHT_SPACE = 1;
		int DARK_COMMUNITY = 2;
		int DARK_SPACE = 3;
	}

	@BindView(R.id.upper_layout) RelativeLayout mTopLayout;
	@BindView(R.id.image_layout) FrameLayout mImageLayout;
	@BindView(R.id.image) AsyncImageView mImageView;
	@BindView(R.id.play_button) ImageView mPlayButtonView;
	@BindView(R.id.avatar) AsyncCircularImageView mAvatarView;
	@BindView(R.id.badge_layout) BadgeView mBadgeView;
	@BindView(R.id.context) CustomTextView mContextView;
	@BindView(R.id.title) CustomTextView mTitleView;

	/**
	 * Held here with its own type so the click handlers and onPopulateView can call
	 * ImageTitleModel methods such as isEnabled and getImageHeight.
	 */
	private final ImageTitleModel model;

	@Style
	private int mStyle = Style.LIGHT_COMMUNITY;
	private MNConsumer<ImageTitleComponent> imageClickListener;
	private MNConsumer<ImageTitleComponent> titleClickListener;
	private MNConsumer<ImageTitleComponent> avatarClickListener;
	private MNConsumer<ImageTitleComponent> tagClickListener;

	public ImageTitleComponent(ImageTitleModel model)
	{
		super(model);
		this.model = model;
	}

	/**
	 * Stores the style, then calls renderLayout at once; onRenderLayout reads mStyle to pick the
	 * title appearance. Returns this so the call can be chained with the listener setters.
	 */
	public ImageTitleComponent setStyle(@Style int style)
	{
		mStyle = style;
		renderLayout();
		return this;
	}

	public ImageTitleComponent setImageClickListener(MNConsumer<ImageTitleComponent> listener)
	{
		imageClickListener = listener;
		return this;
	}

	public ImageTitleComponent setTitleClickListener(MNConsumer<ImageTitleComponent> listener)
	{
		titleClickListener = listener;
		return this;
	}

	public ImageTitleComponent setAvatarClickListener(MNConsumer<ImageTitleComponent> listener)
	{
		avatarClickListener = listener;
		return this;
	}

	public ImageTitleComponent setTagClickListener(MNConsumer<ImageTitleComponent> listener)
	{
		tagClickListener = listener;
		return this;
	}

	@Override protected int getLayoutResource() { return R.layout.component_image_title; }

	@Override
	protected void onInitializeLayout(View rootView)
	{
		detachRootViewClickListener();
		ViewHelper.setOnClickToViews(this::onImageClicked, mImageView);
		// The title and the context line share one handler, so a tap on either reaches the title
		// listener.
		ViewHelper.setOnClickToViews(this::onTitleClicked, mTitleView, mContextView);
		ViewHelper.setOnClickToViews(this::onAvatarClicked, mAvatarView);
		ViewHelper.setOnClickToViews(this::onTagClicked, mBadgeView);
	}

	/**
	 * A click does nothing when no listener has been set or the model reports it is disabled; the
	 * same check guards all four handlers.
	 */
	private void onImageClicked(View view)
	{
		if (imageClickListener != null && model.isEnabled())
		{
			imageClickListener.accept(this);
		}
	}

	private void onTitleClicked(View view)
	{
		if (titleClickListener != null && model.isEnabled())
		{
			titleClickListener.accept(this);
		}
	}

	private void onAvatarClicked(View view)
	{
		if (avatarClickListener != null && model.isEnabled())
		{
			avatarClickListener.accept(this);
		}
	}

	private void onTagClicked(View view)
	{
		if (tagClickListener != null && model.isEnabled())
		{
			tagClickListener.accept(this);
		}
	}

	@Override
	protected void onRenderLayout()
	{
		// Any value other than the four Style constants matches no case and leaves the title's
		// text appearance unchanged.
		switch (mStyle)
		{
			case Style.LIGHT_COMMUNITY:
			case Style.LIGHT_SPACE:
				mTitleView.setTextAppearance(R.style.TextStyle2_Grey1_Bold);
				break;
			case Style.DARK_COMMUNITY:
			case Style.DARK_SPACE:
				mTitleView.setTextAppearance(R.style.TextStyle2_White_Bold);
				break;
		}
	}

	@Override
	protected void onPopulateView()
	{
		if (model.hasImageUrl())
		{
			mImageView.load(model.getImageUrl());

			// The top layout is sized to the image height plus the pixel_34dp dimension. For
			// example, if that dimension resolves to 68 px and getImageHeight returns 300, the top
			// layout gets 368 px and the image layout 300 px, both with width -1 (MATCH_PARENT).
			// Without an image URL neither height is changed.
			int imageHeight = model.getImageHeight();
			int topHeight = ViewHelper.getDimen(R.dimen.pixel_34dp) + imageHeight;
			mTopLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, topHeight));
			mImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, imageHeight));
		}

		ViewHelper.toggleViews(model.hasPlayIcon(), mPlayButtonView);

		// The avatar's visibility is never toggled here; with no avatar URL the view keeps
		// whatever it showed before.
		if (model.hasAvatarUrl())
		{
			mAvatarView.load(model.getAvatarUrl());
		}

		// Badge and context are shown or hidden first and filled only when present, so a missing
		// value hides the view instead of clearing its content.
		ViewHelper.toggleViews(model.hasBadge(), mBadgeView);
		if (model.hasBadge())
		{
			mBadgeView.setBadgeModel(model.getBadge());
		}

		ViewHelper.toggleViews(model.hasContext(), mContextView);
		if (model.hasContext())
		{
			mContextView.setText(model.getContext());
		}

		// With no title the text view is left untouched and keeps any earlier text.
		if (model.hasTitle())
		{
			mTitleView.setText(model.getTitle());
		}
	}
}
