/*
 * Lays out and fills a feed card for embedded media by rebuilding one ConstraintSet on every
 * render. onInitializeLayout snapshots the inflated constraints into baseConstraintSet. Each
 * onRenderLayout copies that snapshot back into the working set, hides the optional children, then
 * applies the standard, compact or file arrangement before pushing the set to the root.
 * onPopulateView loads the image and text and passes the same working set to every visibility
 * change. Sizes, line limits and the favicon anchor all come from the model's image, link, file
 * and size flags.
 */
package com.syrino.android.views.component.content.feed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.matchHeight
import com.syrino.android.extensions.matchWidth
import com.syrino.android.extensions.setLeftRightMargins
import com.syrino.android.extensions.toBottomLeft
import com.syrino.android.extensions.toggleShowRemove
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.content.feed.EmbeddedMediaModel
import com.syrino.android.models.data.Community
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.ui.AsyncRoundedImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView

class EmbeddedMediaComponent(model: EmbeddedMediaModel) : BaseComponent<EmbeddedMediaComponent, EmbeddedMediaModel>(model)
{
	/**
	 * Holds the constraints as inflated from XML. resetLayout copies it back on each render, so a
	 * layout starts from the same state instead of building on the previous model's edits.
	 */
	private val baseConstraintSet = ConstraintSet()
	/**
	 * The working set is lazy, so the clone from rootLayout happens on first use rather than at
	 * construction.
	 */
	private val constraintSetLazy = lazy {
		ConstraintSet().apply { clone(rootLayout) }
	}

	override fun getLayoutResource(): Int = R.layout.component_embedded_media

	override fun onInitializeLayout(view: View)
	{
		// This snapshot has to be taken here, before any render edits the constraints, because
		// resetLayout restores from it every time.
		baseConstraintSet.clone(rootLayout)

		val imageView = view.findViewById<AsyncRoundedImageView>(R.id.image_view)
		ColorPainter.paint(imageView.background, R.color.grey_1)

		view.findViewById<IconView>(R.id.close_button).setOnClickListener {
			model.signalOnCloseButtonClick()
		}
	}

	override fun onRenderLayout()
	{
		// The reset runs first so that constraints and root size left by the previous model's
		// layout do not carry over.
		resetLayout()

		// Layout is chosen by the model's media type code
		when (model.type)
		{
			// Types 0 and 1 share the standard layout. Any other value keeps the reset state, with
			// the optional children hidden and the title shown unless the model is an image.
			0,
			1 -> renderStandardLayout()
			2 -> renderCompactLayout()
			3 -> renderFileLayout()
		}

		// The edits above change only the set, and nothing moves on screen until it is applied
		// here.
		rootLayout.setConstraintSet(constraintSet)
	}

	override fun onPopulateView()
	{
		val imageView = rootView.findViewById<AsyncRoundedImageView>(R.id.image_view)
		imageView.scaleType = getImageScaleType()
		imageView.adjustViewBounds = shouldAdjustImageBounds()
		imageView.load(model.imageUrl, R.color.grey_7)

		rootView.findViewById<IconView>(R.id.info_icon).apply {
			// The info icon is shown only for video links and files, and the two cases below pick
			// its drawable and tint.
			visible(model.isVideoLink() || model.isFile(), constraintSet)

			if (model.isVideoLink())
			{
				setImageResource(R.drawable.play_button_40)
				ColorPainter.paint(findViewById<IconView>(R.id.info_icon), R.color.white)
			}
			else if (model.isFile())
			{
				setImageResource(R.drawable.file_default_32)
				// File icons take the current community's secondary colour rather than a fixed
				// resource.
				ColorPainter.paintColor(findViewById<IconView>(R.id.info_icon), Community.current().secondaryColor)
			}
		}

		rootView.findViewById<CustomTextView>(R.id.title_textview).apply {
			setEllipsize(getTextEllipsize())
			maxLines = getTitleMaxLines()
			text = model.title
		}

		rootView.findViewById<CustomTextView>(R.id.description_textview).apply {
			visible(shouldShowDescription(), constraintSet)
			setEllipsize(getTextEllipsize())
			maxLines = getDescriptionMaxLines()
			text = model.description
		}

		rootView.findViewById<AsyncImageView>(R.id.favicon_imageview).apply {
			// The favicon needs a link or image model and a non-blank URL, so a blank URL leaves
			// it hidden and nothing is loaded.
			visible(shouldShowFavicon(), constraintSet)

			if (shouldShowFavicon())
			{
				load(model.faviconUrl)
			}
		}

		rootView.findViewById<CustomTextView>(R.id.favicon_textview).apply {
			visible(shouldShowFaviconTitle(), constraintSet)
			// The text is set even when the view is hidden, so a later show needs no repopulate.
			text = model.faviconTitle
			setTextColor(getFaviconTextColor())
		}

		rootView.findViewById<IconView>(R.id.close_button).visible(model.showCloseButton, constraintSet)
	}

	private val rootLayout get() = rootView as ConstraintLayout
	private val constraintSet get() = constraintSetLazy.value

	/**
	 * The root goes back to 310dp high and full width, and the base constraints are restored.
	 * Every optional child gets false from toggleShowRemove and the title gets !isImage, so each
	 * render method re-enables only what it uses.
	 */
	private fun resetLayout()
	{
		rootLayout.layoutParams.apply {
			height = getDp(R.dimen.pixel_310dp)
			width = ConstraintLayout.LayoutParams.MATCH_PARENT
		}

		constraintSet.apply {
			clone(baseConstraintSet)
			toggleShowRemove(
				false,
				R.id.image_view,
				R.id.info_icon,
				R.id.description_textview,
				R.id.favicon_bg,
				R.id.favicon_imageview,
				R.id.favicon_textview
			)
			toggleShowRemove(
				!model.isImage(),
				R.id.title_textview
			)
		}
	}

	/**
	 * Builds a spread-inside vertical chain from parent top to bottom, which pins the first and
	 * last members to the edges. At full size the chain is image, title, description, favicon.
	 * When small, the image is pinned left at 130x130dp outside the chain and the title sits to
	 * its right.
	 */
	private fun renderStandardLayout()
	{
		// The order of additions is the top-to-bottom order of the chain.
		val chainElements = arrayListOf<Int>()

		constraintSet.apply {
			clear(R.id.image_view)
			toggleShowRemove(true, R.id.image_view)

			if (isSmallSize)
			{
				rootLayout.layoutParams.height = getDp(R.dimen.pixel_130dp)
				constrainHeight(R.id.image_view, getDp(R.dimen.pixel_130dp))
				constrainWidth(R.id.image_view, getDp(R.dimen.pixel_130dp))
				connect(R.id.image_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
				clear(R.id.image_view, ConstraintSet.RIGHT)
			}
			else
			{
				matchWidth(R.id.image_view, 0)
				constrainHeight(R.id.image_view, getDp(R.dimen.pixel_160dp))
				chainElements += R.id.image_view
				setVerticalBias(R.id.image_view, 0f)
			}
		}

		// Only the top corners are rounded, since text sits below the image.
		rootView
			.findViewById<AsyncRoundedImageView>(R.id.image_view)
			.setCornerRadius(getCornerRadius(), getCornerRadius(), 0f, 0f)

		constraintSet.apply {
			clear(R.id.info_icon)
			toBottomLeft(R.id.info_icon, R.id.image_view)
			// The icon sits at the image's bottom-left, 10dp in from each edge.
			rootView.findViewById<IconView>(R.id.info_icon).iconSize = 40
			setMargin(R.id.info_icon, ConstraintSet.LEFT, getMarginSize())
			setMargin(R.id.info_icon, ConstraintSet.BOTTOM, getMarginSize())
		}


		constraintSet.apply {
			if (isSmallSize)
			{
				connect(R.id.title_textview, ConstraintSet.LEFT, R.id.image_view, ConstraintSet.RIGHT)
				connect(R.id.title_textview, ConstraintSet.TOP, R.id.image_view, ConstraintSet.TOP, getDp(R.dimen.pixel_8dp))
			}
			else
			{
				connect(R.id.title_textview, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, getDp(R.dimen.pixel_8dp))
			}

			chainElements += R.id.title_textview
			connect(R.id.title_textview, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
			setLeftRightMargins(R.id.title_textview, getMarginSize(), !isSmallSize)

			matchWidth(R.id.description_textview, R.id.title_textview)
			chainElements += R.id.description_textview
			// Weight 1 with match-constraint height lets the description absorb whatever vertical
			// space the chain leaves over.
			setVerticalWeight(R.id.description_textview, 1f)
			setVerticalBias(R.id.description_textview, 0f)
			constrainHeight(R.id.description_textview, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)

			// The anchor is whichever favicon view is visible. For example, a blank faviconUrl
			// with a non-blank faviconTitle anchors on favicon_textview.
			chainElements += getFaviconViewId()
			connect(getFaviconViewId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, getMarginSize())
			connect(getFaviconViewId(), ConstraintSet.LEFT, R.id.description_textview, ConstraintSet.LEFT)

			// The 5dp gap between the favicon image and its title only applies when the image is
			// present.
			if (shouldShowFavicon())
			{
				setMargin(R.id.favicon_textview, ConstraintSet.LEFT, getDp(R.dimen.pixel_5dp))
			}

			createVerticalChain(
				ConstraintSet.PARENT_ID,
				ConstraintSet.TOP,
				ConstraintSet.PARENT_ID,
				ConstraintSet.BOTTOM,
				chainElements.toIntArray(),
				null,
				ConstraintSet.CHAIN_SPREAD_INSIDE
			)
		}
	}

	/**
	 * The image fills the whole card with all four corners rounded, and the favicon sits over it
	 * at the bottom-left with 10dp insets. At small size the root shrinks to 175x130dp.
	 */
	private fun renderCompactLayout()
	{
		constraintSet.apply {
			clear(R.id.image_view)
			toggleShowRemove(true, R.id.image_view)

			if (isSmallSize)
			{
				rootLayout.layoutParams.apply {
					height = getDp(R.dimen.pixel_130dp)
					width = getDp(R.dimen.pixel_175dp)
				}
			}

			matchWidth(R.id.image_view, 0)
			matchHeight(R.id.image_view, 0)
		}

		rootView
			.findViewById<AsyncRoundedImageView>(R.id.image_view)
			.setCornerRadius(getCornerRadius(), getCornerRadius(), getCornerRadius(), getCornerRadius())

		constraintSet.apply {
			toggleShowRemove(true, R.id.favicon_bg)
			connect(getFaviconViewId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, getMarginSize())
			connect(getFaviconViewId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, getMarginSize())

			if (shouldShowFavicon())
			{
				setMargin(R.id.favicon_textview, ConstraintSet.LEFT, getDp(R.dimen.pixel_5dp))
			}
		}
	}

	/**
	 * The root is 115dp high. The info icon is vertically centred 20dp from the left, and the
	 * title and description form a packed chain centred to its right.
	 */
	private fun renderFileLayout()
	{
		rootLayout.layoutParams.height = getDp(R.dimen.pixel_115dp)

		constraintSet.apply {
			toggleShowRemove(true, R.id.info_icon)
			// 0 is ConstraintSet.PARENT_ID, so the icon centres on the parent.
			centerVertically(R.id.info_icon, 0)
			connect(R.id.info_icon, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, getDp(R.dimen.pixel_20dp))

			connect(R.id.title_textview, ConstraintSet.LEFT, R.id.info_icon, ConstraintSet.RIGHT, getDp(R.dimen.pixel_20dp))
			setHorizontalBias(R.id.title_textview, 0f)
			connect(R.id.title_textview, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, getDp(R.dimen.pixel_20dp))
			// The title's top margin is cleared so it cannot offset the packed group from centre.
			setMargin(R.id.title_textview, ConstraintSet.TOP, 0)

			matchWidth(R.id.description_textview, R.id.title_textview)

			createVerticalChain(
				ConstraintSet.PARENT_ID,
				ConstraintSet.TOP,
				ConstraintSet.PARENT_ID,
				ConstraintSet.BOTTOM,
				intArrayOf(R.id.title_textview, R.id.description_textview),
				null,
				ConstraintSet.CHAIN_PACKED
			)
		}
	}

	private fun getMarginSize() = getDp(R.dimen.pixel_10dp)

	/**
	 * Images are shown whole inside the bounds, while other media are cropped to fill.
	 */
	private fun getImageScaleType() = if (model.isImage()) ImageView.ScaleType.CENTER_INSIDE else ImageView.ScaleType.CENTER_CROP
	private fun shouldAdjustImageBounds() = model.isImage() && !isSmallSize

	private fun getCornerRadius() = getDp(R.dimen.pixel_3dp).toFloat()

	/**
	 * Titles get two lines except for files or the small size, which get one.
	 */
	private fun getTitleMaxLines() = if (!model.isFile() && !isSmallSize) 2 else 1
	private fun getDescriptionMaxLines() = if (model.isFile()) 1 else 3

	/**
	 * Middle truncation keeps both the start and the end of a file name visible.
	 */
	private fun getTextEllipsize() = if (model.isFile()) TextUtils.TruncateAt.MIDDLE else TextUtils.TruncateAt.END

	/**
	 * Images never show a description, and neither does any model whose description is blank.
	 */
	private fun shouldShowDescription() = !model.isImage() && model.description.isNotBlank()
	private fun supportsFavicon() = model.isAnyLink() || model.isImage()
	private fun shouldShowFavicon() = supportsFavicon() && model.faviconUrl.isNotBlank()
	private fun shouldShowFaviconTitle() = supportsFavicon() && model.faviconTitle.isNotBlank()

	private fun getFaviconViewId(): Int
	{
		return if (shouldShowFavicon()) R.id.favicon_imageview else R.id.favicon_textview
	}

	/**
	 * White is used for images and grey_5 otherwise.
	 */
	private fun getFaviconTextColor()
		= getColor(if (model.isImage()) R.color.white else R.color.grey_5)

	// Size code 1 is the small variant
	private val isSmallSize get() = model.getSize() == 1

	companion object
}
