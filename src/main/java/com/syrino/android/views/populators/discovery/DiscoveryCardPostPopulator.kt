/*
 * Binds a discovery post card in a fixed order: bottom view, click handling, layout, text and
 * author, then the link preview or main image content. applyLayout first restores every property
 * its branches change and then picks one of three shapes: link preview, cropped header image, or
 * full-card image under a dark filter. Otherwise a recycled holder would keep the previous post's
 * layout. An embedded link takes precedence over a main image both in applyLayout and in populate,
 * so the two checks must keep the same order. The text is cut to one line after layout when a link
 * preview is shown.
 */
package com.syrino.android.views.populators.discovery

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.addRelativeLayoutRule
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.removeRelativeLayoutRule
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.Post
import com.syrino.android.models.utils.ImgUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.ui.DiscoveryBottomView

class DiscoveryCardPostPopulator(
	adapter: DiscoveryCardAdapter,
	fragment: MBFragment,
	holder: DiscoveryCardAdapter.PostViewHolder
) : DiscoveryCardBasePopulator<DiscoveryCardAdapter.PostViewHolder>(adapter, fragment, holder)
{
	/**
	 * Both sizes are read once per populator; they size the views and also set the dimensions
	 * requested for the main image.
	 */
	private val cardSize = R.dimen.discovery_card_size.getDimen()
	private val headerImageHeight = R.dimen.component_dynamic_header_image_height.getDimen()

	fun populate(post: Post)
	{
		populateBottom(post)
		setClickHandler(post, mHolder.postLayout, mHolder.postTextView)
		applyLayout(post)
		populateTextAndAuthor(post)

		// A post with both a link and an image loads only the link. A post with neither loads no
		// extra content.
		when
		{
			post.hasEmbeddedLink()     -> populateEmbeddedLink(post)
			post.hasMainImageUrl() -> populateMainImage(post)
		}
	}

	private fun applyLayout(post: Post)
	{
		// Reset to default state first
		mHolder.postLinkLayout.gone()
		mHolder.postMainImageView.gone()
		mHolder.postNameTextView.setTextColor(R.color.grey_3.getColor())
		mHolder.postAvatarImageView.setBorderColor(R.color.grey_4.getColor())
		mHolder.postTextView.setTextColor(R.color.grey_3.getColor())
		mHolder.postTextView.setMaxLines(5)
		mHolder.postTextView.setMargins(
			R.dimen.pixel_10dp.getDp(),
			R.dimen.pixel_12dp.getDp(),
			R.dimen.pixel_10dp.getDp(),
			R.dimen.discovery_card_bottom_margin.getDp()
		)

		// Reused for margins and for the image's maximum height.
		val zero = 0
		mHolder.postTextView.removeRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
		mHolder.postTextView.addRelativeLayoutRule(RelativeLayout.BELOW, R.id.post_avatar_image)
		mHolder.postMainImageView.setMargins(zero, zero, zero, zero)
		mHolder.postMainImageView.clearColorFilter()
		mHolder.postMainImageView.removeRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
		mHolder.postMainImageView.removeRelativeLayoutRule(RelativeLayout.BELOW)
		mHolder.postMainImageView.removeRelativeLayoutRule(RelativeLayout.ABOVE)
		mHolder.postMainImageView.setMaxHeight(zero)
		// Default 1dp card stroke; the full-card image branch repaints it at 0dp.
		ColorPainter.paintStroke(mHolder.postLayout.background, R.dimen.pixel_1dp, R.color.grey_7)

		when
		{
			post.hasEmbeddedLink() ->
			{
				mHolder.postLinkLayout.visible()
				mHolder.postTextView.setMaxLines(1)
				mHolder.postTextView.setMargins(top = zero, bottom = zero)
			}
			post.hasMainImageUrl() ->
			{
				mHolder.postMainImageView.visible()

				// A cropped image sits at a fixed header height between the avatar and the text.
				// An uncropped image fills the card's height and gets lighter text colours.
				if (post.isMainImageCropped)
				{
					mHolder.postMainImageView.setLayoutParamsHeight(headerImageHeight)
					// With text, the margin is 4dp + 0. Without text, it is 4dp plus
					// DiscoveryBottomView.HEIGHT, since the image is then pinned to the parent's
					// bottom.
					val bottomMargin =
						R.dimen.pixel_4dp.getDp() + if (post.hasText()) zero else DiscoveryBottomView.HEIGHT

					mHolder.postMainImageView.setMargins(
						R.dimen.pixel_8dp.getDp(),
						R.dimen.pixel_4dp.getDp(),
						R.dimen.pixel_8dp.getDp(),
						bottomMargin
					)

					mHolder.postMainImageView.addRelativeLayoutRule(
						RelativeLayout.BELOW,
						R.id.post_avatar_image
					)
					// With text, the image is placed above the text view; without text, it anchors
					// to the parent's bottom.
					if (post.hasText())
					{
						mHolder.postMainImageView.addRelativeLayoutRule(
							RelativeLayout.ABOVE,
							R.id.post_text_view
						)
					}
					else
					{
						mHolder.postMainImageView.addRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
					}

					// The text moves from below the avatar to the parent's bottom. The BELOW rule
					// added during the reset must be removed, or both rules would apply.
					mHolder.postTextView.setMaxLines(3)
					mHolder.postTextView.setMargins(top = zero)
					mHolder.postTextView.setLayoutParamsHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
					mHolder.postTextView.removeRelativeLayoutRule(RelativeLayout.BELOW)
					mHolder.postTextView.addRelativeLayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
				}
				else
				{
					ColorPainter.paintStroke(
						mHolder.postLayout.background,
						R.dimen.pixel_0dp,
						R.color.grey_7
					)
					// A half-transparent black filter darkens the image behind the now
					// light-coloured text.
					mHolder.postMainImageView.setColorFilter(R.color.black_alpha50.getColor())
					mHolder.postMainImageView.setLayoutParamsHeight(ViewGroup.LayoutParams.MATCH_PARENT)
					mHolder.postTextView.setTextColor(R.color.grey_7.getColor())

					mHolder.postNameTextView.setTextColor(R.color.white_alpha80.getColor())
					mHolder.postAvatarImageView.setBorderColor(R.color.white_alpha60.getColor())
				}

				mHolder.postMainImageView.mutateBackground(true)
			}
		}
	}

	private fun populateTextAndAuthor(post: Post)
	{
		// Visibility follows hasText, so an empty post hides the text view.
		mHolder.postTextView.visible(post.hasText())
		mHolder.postTextView.setTextAsHtml(post.getText(), post.hasMainImageUrl())

		// Once laid out, cut the text to its first line when a link preview is shown
		mHolder.postTextView.post()
		{
			when {
				post.hasEmbeddedLink()  -> {
					// This runs only when the laid-out text wraps. getLineEnd(0) is the character
					// offset where the first line ends; for example, if it wraps at 38 characters,
					// the text is cut to 38 and ellipsised. Posting the block ensures the layout
					// exists before lineCount and layout are read.
					if (mHolder.postTextView.lineCount > 1) {
						val lineEnd = mHolder.postTextView.layout.getLineEnd(0)
						val lineText = StringUtil.truncateTextWithEllipsis(mHolder.postTextView.text, lineEnd)
						mHolder.postTextView.setTextAsHtml(lineText.toString(), post.hasMainImageUrl())
					}
				}
			}
		}

		mHolder.postNameTextView.setText(post.creatorName)
		mHolder.postAvatarImageView.load(post.creatorAvatarUrl)
		mHolder.postAvatarImageView.setBorderOverlay(true)
		// A 2dp border marks creators the user follows; everyone else gets a zero-width border.
		mHolder.postAvatarImageView.setBorderWidth(
			if (post.isUserFollowingCreator) R.dimen.pixel_2dp.getDp() else 0
		)
	}

	/**
	 * Called only when hasEmbeddedLink is true; it fills the preview's title, image, favicon and
	 * provider, and gives the preview a 1dp grey stroke.
	 */
	private fun populateEmbeddedLink(post: Post)
	{
		val embeddedLink = post.getEmbeddedLink()

		mHolder.postLinkTextView.setText(embeddedLink.title)
		mHolder.postLinkImageView.load(embeddedLink.imageUrl)
		mHolder.postLinkImageView.mutateBackground(true)
		mHolder.postLinkIconImageView.load(embeddedLink.faviconUrl)
		mHolder.postLinkSourceTextView.setText(embeddedLink.providerName)
		ColorPainter.paintStroke(mHolder.postLinkLayout.background, R.dimen.pixel_1dp, R.color.grey_5)
	}

	private fun populateMainImage(post: Post)
	{
		// A cropped image is requested at the card width and the header height, with an extra
		// argument of 3. An uncropped image is requested as a square of the card size.
		if (post.isMainImageCropped)
		{
			mHolder.postMainImageView.load(
				ImgUtil.generateImagePath(
					post.postData.mainImageUrl,
					cardSize,
					headerImageHeight,
					3
				)
			)
		}
		else
		{
			mHolder.postMainImageView.load(
				ImgUtil.generateImagePath(
					post.postData.mainImageUrl,
					cardSize,
					cardSize
				)
			)
		}
	}
}
