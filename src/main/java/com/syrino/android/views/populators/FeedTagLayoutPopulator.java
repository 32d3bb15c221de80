/*
 * Renders a post's tags into a horizontal scroll view with one TagModel and TagComponent pair,
 * created in the constructor and reused on every populate. Composer mode, owning space and whether
 * taps navigate are kept in fields. Composer mode is copied into the model during populate, while
 * a tap reads the fields at that moment. A tap builds a TagNavigationBuilder from the tag,
 * composer mode and owning space.
 */
package com.syrino.android.views.populators;

import android.widget.HorizontalScrollView;

import com.syrino.android.models.component.content.feed.TagModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.presenters.builders.TagNavigationBuilder;
import com.syrino.android.views.component.content.feed.TagComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.utils.ViewHelper;

public class FeedTagLayoutPopulator extends BaseFeedPopulator
{
	private boolean composerMode;
	/**
	 * Defaults to the space of the current network until setOwningSpaceInfo replaces it.
	 */
	private SpaceInfo owningSpaceInfo = SpaceInfo.createFromCurrentNetwork();
	private boolean tagOnClickEnabled = true;
	private TagComponent tagComponent;
	private TagModel tagModel;

	public FeedTagLayoutPopulator(HorizontalScrollView parent)
	{
		mParentLayout = parent;
		// The same model and component are reused, so each populate overwrites the model's
		// settings instead of creating new ones.
		tagModel = new TagModel();
		tagComponent = new TagComponent(tagModel);
	}

	@Override
	public void show()
	{
		ViewHelper.showViews(mParentLayout);
	}

	@Override
	public void hide()
	{
		ViewHelper.removeViews(mParentLayout);
	}

	public void setOwningSpaceInfo(SpaceInfo info)
	{
		this.owningSpaceInfo = info;
	}

	public void enableTagOnClick(boolean value)
	{
		this.tagOnClickEnabled = value;
	}

	public void enableComposerMode(boolean composerMode)
	{
		this.composerMode = composerMode;
	}

	public void populate(MBFragment fragment, FeedCard card)
	{
		show();
		mCard = card;
		mPostCardModel = PostCard.createLegacy(mCard, fragment);
		mFragment = fragment;

		// Calling enableComposerMode after populate reaches the model only on the next populate,
		// though onTagClick uses the new value at once.
		tagModel.setComposerMode(composerMode);
		tagModel.setContrastStyle(mPostCardModel.getContrastStyle());
		tagModel.setCard(mPostCardModel);
		tagModel.setOnTagClickListener(this::onTagClick);
		tagComponent.attachRootView(mParentLayout, mFragment.getLayoutInflater());
		tagComponent.renderAndPopulate();
	}

	private void onTagClick(TagModel model, Tag tag)
	{
		// When taps are disabled, the tap is ignored and no navigation happens.
		if (this.tagOnClickEnabled)
		{
			new TagNavigationBuilder().withTag(tag)
				.withComposerMode(this.composerMode)
				.withOwningSpace(this.owningSpaceInfo)
				.go();
		}
	}

	@Override
	public int getColorId()
	{
		return 0;
	}
}
