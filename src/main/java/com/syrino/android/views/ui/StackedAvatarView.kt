/*
 * Lays out up to six circular avatar images inside a ConstraintLayout, either as an overlapping
 * row, an overlapping column or a three-slot circle, and can show a "+N" count circle over the
 * last shown avatar. Each addAvatar call creates an AsyncCircularImageView, gives it a fixed id
 * based on its position and records it in avatarHolders. Each public property setter and each
 * addition then calls updateConstraints, which builds a new ConstraintSet from layout, size,
 * spacing and maxItemCount. setAvatars and setAvatarUrls raise batchUpdating around their loop, so
 * that rebuild runs once after all items are added.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDimen
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.math.min

class StackedAvatarView : ConstraintLayout {

	/**
	 * Each value is mapped by itemSpacing to a fraction of the avatar size.
	 */
	@Retention(AnnotationRetention.SOURCE)
	@IntDef(Spacing.MEDIUM, Spacing.LOOSE, Spacing.TIGHT)
	annotation class Spacing {
		companion object {
			const val TIGHT: Int = 0
			const val MEDIUM: Int = 1
			const val LOOSE: Int = 2
		}
	}

	@Retention(AnnotationRetention.SOURCE)
	@IntDef(Layout.HORIZONTAL, Layout.VERTICAL, Layout.CIRCULAR)
	annotation class Layout {
		companion object {
			const val HORIZONTAL: Int = 0
			const val VERTICAL: Int = 1
			const val CIRCULAR: Int = 2
		}
	}

	@Retention(AnnotationRetention.SOURCE)
	@IntDef(BorderStyle.NONE, BorderStyle.WHITE, BorderStyle.SHADOW)
	annotation class BorderStyle {
		companion object {
			const val NONE: Int = 0
			const val WHITE: Int = 1
			const val SHADOW: Int = 2
		}
	}

	@Retention(AnnotationRetention.SOURCE)
	@IntDef(Size.EXTRA_SMALL, Size.SMALL, Size.MEDIUM, Size.HUGE)
	annotation class Size {
		companion object {
			/**
			 * These values are dimension resource ids, not ordinals, so size is passed straight to
			 * ViewHelper.getDimen and also compared against them in when branches.
			 */
			@DimenRes
			const val EXTRA_SMALL = R.dimen.pixel_32dp
			@DimenRes
			const val SMALL = R.dimen.pixel_40dp
			@DimenRes
			const val MEDIUM = R.dimen.pixel_64dp
			@DimenRes
			const val HUGE = R.dimen.pixel_128dp
		}
	}

	companion object {
		/**
		 * Avatar diameters used in circular layout when more than one avatar is displayed,
		 * selected by size; HUGE has no entry here and uses the medium diameter.
		 */
		const val EXTRA_SMALL_CIRCLE_AVATAR_SIZE = R.dimen.pixel_19dp
		const val SMALL_CIRCLE_AVATAR_SIZE = R.dimen.pixel_24dp
		const val MEDIUM_CIRCLE_AVATAR_SIZE = R.dimen.pixel_40dp

		/**
		 * Text sizes for the count overlay, chosen by size in updateConstraints; SMALL and any
		 * unlisted size use SMALL_TEXT_SIZE.
		 */
		const val EXTRA_SMALL_TEXT_SIZE = R.dimen.pixel_12dp
		const val SMALL_TEXT_SIZE = R.dimen.pixel_14dp
		const val MEDIUM_TEXT_SIZE = R.dimen.pixel_16dp
		const val HUGE_TEXT_SIZE = R.dimen.pixel_20dp

		const val BORDER_COLOR = R.color.white
		const val BORDER_WIDTH = R.dimen.pixel_2dp

		/**
		 * Fraction of the unbordered avatar size used as the offset between consecutive avatars'
		 * leading edges; with a 64dp avatar, MEDIUM steps 32dp, so each avatar covers half of the
		 * previous one.
		 */
		const val TIGHT_SPACING_FRACTION = 0.25
		const val MEDIUM_SPACING_FRACTION = 0.5
		const val LOOSE_SPACING_FRACTION = 0.75

		/**
		 * Caps both how many avatars are held and how many are shown; it matches the six ids
		 * handed out by getAvatarViewId.
		 */
		const val DEFAULT_MAX_ITEMS = 6
		const val MAX_ITEMS_CIRCLE = 3
		const val NO_OVERLAY_COUNT = 0
		const val MINIMUM_ITEMS_FOR_OVERLAY = 3

		const val SECOND_CIRCLE_INDEX = 1
		const val THIRD_CIRCLE_INDEX = 2
	}

	/**
	 * Every setter here rebuilds the constraints immediately, unless a batch is in progress.
	 */
	@Layout var layout: Int = Layout.HORIZONTAL
		set(value) {
			field = value
			updateConstraints()
		}

	@Size
	var size: Int = Size.MEDIUM
		set(value) {
			field = value
			updateConstraints()
		}

	@Spacing var spacing: Int = Spacing.MEDIUM
		set(value) {
			field = value
			updateConstraints()
		}

	// While true, constraint updates are skipped until the batch is done
	private var batchUpdating: Boolean = false
	/**
	 * Insertion order matters: an avatar's index selects its view id, its constraints and whether
	 * it is hidden.
	 */
	private val avatarHolders: ArrayList<AvatarHolder> = ArrayList(DEFAULT_MAX_ITEMS)
	/**
	 * Values above DEFAULT_MAX_ITEMS have no further effect because getEffectiveMaxCount clamps
	 * them, and circular layout ignores this value entirely.
	 */
	var maxItemCount: Int = DEFAULT_MAX_ITEMS
		set(value) {
			field = value
			updateConstraints()
		}
	/**
	 * Total number of avatars being represented; the overlay shows this minus the displayed count
	 * when that difference is positive.
	 */
	var originalAvatarCount = 0
		set(value) {
			field = value
			updateConstraints()
		}
	/**
	 * One reused child that updateConstraints pins over whichever avatar is last displayed.
	 */
	private val countOverlay: CustomTextView = CustomTextView(context)

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	/**
	 * The overlay needs its fixed id so the ConstraintSet can reference it, and it stays hidden
	 * until updateConstraints decides to show it.
	 */
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		countOverlay.setTextAppearance(R.style.TextStyle4_White_Bold_Center)
		countOverlay.id = R.id.stacked_avatar_count_overlay
		countOverlay.background = ViewHelper.getDrawable(R.drawable.circle_no_border)
		ColorPainter.paint(countOverlay.background, R.color.black_alpha50)
		addView(countOverlay)
		countOverlay.gone()
	}

	/**
	 * In circular layout both incoming specs are replaced with EXACTLY the size dimension, so the
	 * container becomes a square as large as one full-size avatar, and the smaller avatars are
	 * placed inside it.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		if (layout == Layout.CIRCULAR) {
			val sizeDimension: Int = ViewHelper.getDimen(size)
			val newWidthMeasureSpec: Int = MeasureSpec.makeMeasureSpec(sizeDimension, MeasureSpec.EXACTLY)
			val newHeightMeasureSpec: Int = MeasureSpec.makeMeasureSpec(sizeDimension, MeasureSpec.EXACTLY)
			super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		}
	}

	fun hasAvatars(): Boolean {
		return avatarHolders.isNotEmpty()
	}

	fun addAvatar(avatarUrl: String, @BorderStyle borderStyle: Int = BorderStyle.NONE) {
		addAvatar(AvatarItem(avatarUrl, borderStyle))
	}

	fun addAvatar(avatarBitmap: Bitmap, @BorderStyle borderStyle: Int = BorderStyle.NONE) {
		addAvatar(AvatarItem(avatarBitmap, borderStyle))
	}

	/**
	 * Additions beyond six are dropped without notice; the id is taken from the current count
	 * before adding, so the first avatar gets stacked_avatar_1.
	 */
	fun addAvatar(avatar: AvatarItem) {
		if (avatarHolders.size >= DEFAULT_MAX_ITEMS) {
			return
		}
		val avatarView = AsyncCircularImageView(context)
		avatarView.id = getAvatarViewId(avatarHolders.size)
		avatarHolders.add(AvatarHolder(avatar, avatarView))

		when (avatar.borderStyle) {
			BorderStyle.WHITE -> {
				avatarView.setBorderWidth(ViewHelper.getDimen(BORDER_WIDTH))
				avatarView.setBorderColor(ViewHelper.getColor(BORDER_COLOR))
				avatarView.setBorderOverlay(true)
			}
			BorderStyle.SHADOW -> {
				avatarView.setBorderOverlay(false)
			}
			else -> {
				avatarView.setBorderOverlay(false)
			}
		}

		addView(avatarView)
		// A bitmap is shown directly; otherwise the image is loaded from the URL.
		if (avatar.hasBitmap) {
			avatarView.setImageBitmap(avatar.avatarBitmap)
		} else {
			avatarView.load(avatar.avatarUrl)
		}
		// Returns early while a batch is in progress.
		updateConstraints()
	}

	/**
	 * Old avatar views are removed first; an empty list leaves no avatars, and the closing rebuild
	 * then hides the overlay.
	 */
	fun setAvatars(avatars: List<AvatarItem>) {
		batchUpdating = true
		clearAvatars()
		for (avatarItem in avatars) {
			addAvatar(avatarItem)
		}
		batchUpdating = false
		updateConstraints()
	}

	fun setAvatarUrls(avatars: List<String>) {
		batchUpdating = true
		clearAvatars()
		for (avatarUrl in avatars) {
			addAvatar(avatarUrl)
		}
		batchUpdating = false
		updateConstraints()
	}

	/**
	 * Assigning zero makes the overlay condition fail, and the setter rebuilds the constraints.
	 */
	fun removeAdditionalOverlayCount() {
		originalAvatarCount = NO_OVERLAY_COUNT
	}

	/**
	 * In circular layout a lone avatar fills the full size, while two or three use the smaller
	 * circle diameters. Otherwise a white border adds twice its width, for example 64dp + 2 × 2dp
	 * = 68dp.
	 */
	private fun computeItemSize(itemHasBorder: Boolean): Int {
		return if (layout == Layout.CIRCULAR) {
			if (getDisplayedItemsCount() == 1) {
				ViewHelper.getDimen(size)
			} else {
				when (size) {
					Size.EXTRA_SMALL -> ViewHelper.getDimen(EXTRA_SMALL_CIRCLE_AVATAR_SIZE)
					Size.SMALL -> ViewHelper.getDimen(SMALL_CIRCLE_AVATAR_SIZE)
					Size.MEDIUM -> ViewHelper.getDimen(MEDIUM_CIRCLE_AVATAR_SIZE)
					else -> ViewHelper.getDimen(MEDIUM_CIRCLE_AVATAR_SIZE)
				}
			}
		} else {
			if (itemHasBorder) {
				ViewHelper.getDimen(size) + ViewHelper.getDimen(BORDER_WIDTH) * 2
			} else {
				ViewHelper.getDimen(size)
			}
		}
	}

	/**
	 * Derived from the unbordered size, so bordered avatars keep the same step; the result is
	 * truncated, for example 32dp × 0.25 = 8dp.
	 */
	private val itemSpacing: Int
		get() {
			return when (spacing) {
				Spacing.LOOSE -> (computeItemSize(false) * LOOSE_SPACING_FRACTION).toInt()
				Spacing.MEDIUM -> (computeItemSize(false) * MEDIUM_SPACING_FRACTION).toInt()
				Spacing.TIGHT -> (computeItemSize(false) * TIGHT_SPACING_FRACTION).toInt()
				else -> (computeItemSize(false) * MEDIUM_SPACING_FRACTION).toInt()
			}
		}

	/**
	 * A fresh ConstraintSet is built each time, so views receive only the constraints set in this
	 * pass. Avatars past the effective maximum are made gone and get no constraints.
	 */
	private fun updateConstraints() {
		if (batchUpdating) {
			return
		}
		val constraintSet = ConstraintSet()
		for (index in avatarHolders.indices) {
			if (index > getEffectiveMaxCount() - 1) {
				avatarHolders[index].avatarView.gone()
				continue
			}
			val avatarHolder = avatarHolders[index]
			val avatarSizeDimension: Int = computeItemSize(avatarHolder.avatar.borderStyle == BorderStyle.WHITE)
			val currentAvatarViewId = avatarHolder.avatarView.id
			// For index 0 this resolves to stacked_avatar_6 through the else branch, but no layout
			// branch uses it at that index.
			val previousAvatarViewId = getAvatarViewId(index - 1)
			constraintSet.constrainWidth(currentAvatarViewId, avatarSizeDimension)
			constraintSet.constrainHeight(currentAvatarViewId, avatarSizeDimension)

			when (layout) {
				// The first avatar gets no connections and stays at the parent's top-left corner.
				// With two avatars, the second sits in the bottom-right corner. With three, the
				// second is centred vertically on the right edge and the third sits at the bottom
				// with no horizontal constraint.
				Layout.CIRCULAR -> {
					when (index) {
						0 -> {
							//nothing needed here
						}
						SECOND_CIRCLE_INDEX -> {
							when {
								getDisplayedItemsCount() == 2 -> {
									constraintSet.connect(currentAvatarViewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
									constraintSet.connect(currentAvatarViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
								}
								else -> {
									constraintSet.centerVertically(currentAvatarViewId, ConstraintSet.PARENT_ID)
									constraintSet.connect(currentAvatarViewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
								}
							}
						}
						THIRD_CIRCLE_INDEX -> {
							constraintSet.connect(currentAvatarViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
						}
					}
				}
				Layout.VERTICAL -> {
					if (index != 0) {
						// Each top edge is offset by itemSpacing from the previous avatar's top
						// edge, so avatars overlap whenever the spacing is smaller than the avatar
						// size.
						constraintSet.connect(currentAvatarViewId, ConstraintSet.TOP, previousAvatarViewId, ConstraintSet.TOP, itemSpacing)
					}
					constraintSet.centerHorizontally(currentAvatarViewId, ConstraintSet.PARENT_ID)
				}
				else -> {
					if (index != 0) {
						// Same stepping as the vertical case, applied along the left edges.
						constraintSet.connect(currentAvatarViewId, ConstraintSet.LEFT, previousAvatarViewId, ConstraintSet.LEFT, itemSpacing)
					}
					constraintSet.centerVertically(currentAvatarViewId, ConstraintSet.PARENT_ID)
				}
			}
		}

		// No overlay in circular layout. It also needs more than three held avatars and an original
		// count above the shown count. For example, an original count of 20 with 6 shown displays 14.
		if (layout != Layout.CIRCULAR && avatarHolders.size > MINIMUM_ITEMS_FOR_OVERLAY && originalAvatarCount - getDisplayedItemsCount() > NO_OVERLAY_COUNT) {
			when (size) {
				Size.EXTRA_SMALL -> countOverlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(EXTRA_SMALL_TEXT_SIZE).toFloat())
				Size.MEDIUM -> countOverlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(MEDIUM_TEXT_SIZE).toFloat())
				Size.HUGE -> countOverlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(HUGE_TEXT_SIZE).toFloat())
				else -> countOverlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(SMALL_TEXT_SIZE).toFloat())
			}
			// For example, an original count of 9 with 4 shown gives 5.
			countOverlay.text = StringUtil.getStringTemplate(R.string.plus_count_template, originalAvatarCount - getDisplayedItemsCount())
			val lastDisplayedItemPosition: Int = getLastDisplayedItemPosition()
			val avatarViewId: Int = avatarHolders[lastDisplayedItemPosition].avatarView.id
			// A white-bordered avatar view is larger by twice the border width, so this inset
			// makes the overlay match the image inside the border.
			val margin: Int = when {
				avatarHolders[lastDisplayedItemPosition].avatar.borderStyle == BorderStyle.WHITE -> {
					ViewHelper.getDimen(BORDER_WIDTH)
				}
				else -> {
					0
				}
			}
			constraintSet.connect(R.id.stacked_avatar_count_overlay, ConstraintSet.TOP, avatarViewId, ConstraintSet.TOP, margin)
			constraintSet.connect(R.id.stacked_avatar_count_overlay, ConstraintSet.BOTTOM, avatarViewId, ConstraintSet.BOTTOM, margin)
			constraintSet.connect(R.id.stacked_avatar_count_overlay, ConstraintSet.RIGHT, avatarViewId, ConstraintSet.RIGHT, margin)
			constraintSet.connect(R.id.stacked_avatar_count_overlay, ConstraintSet.LEFT, avatarViewId, ConstraintSet.LEFT, margin)
			// Brought to the front so that avatar views added after the overlay are not drawn over
			// it.
			countOverlay.bringToFront()
			countOverlay.visible()
		} else {
			countOverlay.gone()
		}
		setConstraintSet(constraintSet)
	}

	/**
	 * Maps positions 0 to 5 to six fixed ids; any other position, including -1, falls through to
	 * stacked_avatar_6.
	 */
	@IdRes
	private fun getAvatarViewId(position: Int): Int {
		return when (position) {
			0 -> R.id.stacked_avatar_1
			1 -> R.id.stacked_avatar_2
			2 -> R.id.stacked_avatar_3
			3 -> R.id.stacked_avatar_4
			4 -> R.id.stacked_avatar_5
			else -> return R.id.stacked_avatar_6
		}
	}

	/**
	 * Only avatar views are removed; the count overlay stays attached.
	 */
	private fun clearAvatars() {
		for (avatarHolder in avatarHolders) {
			removeView(avatarHolder.avatarView)
		}
		avatarHolders.clear()
	}

	private fun getEffectiveMaxCount(): Int {
		return if (layout == Layout.CIRCULAR) {
			MAX_ITEMS_CIRCLE
		} else {
			min(maxItemCount, DEFAULT_MAX_ITEMS)
		}
	}

	/**
	 * The smaller of the last held index and the last allowed index, for example 4 held with a
	 * limit of 6 gives 3. With no avatars it is -1, so the displayed count is 0.
	 */
	private fun getLastDisplayedItemPosition(): Int {
		return min(avatarHolders.size - 1, getEffectiveMaxCount() - 1)
	}

	private fun getDisplayedItemsCount(): Int {
		return getLastDisplayedItemPosition() + 1
	}

	private class AvatarHolder(val avatar: AvatarItem, val avatarView: AsyncCircularImageView)
}
