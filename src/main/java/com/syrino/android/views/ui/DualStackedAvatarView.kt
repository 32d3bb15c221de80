/*
 * Overlaps two circular images in a frame: a faded, smaller image on the left and a larger one on
 * top of it. Whether the left image is visible decides how the right one is placed. If it is
 * shown, the right image is shifted by half the left image's size, gets a white circle background
 * and is raised above it. If it is hidden, the right image has no offset, a transparent background
 * and zero elevation. setLeftImageUrl redoes this placement after each visibility change, while
 * setRightImageUrl only loads.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.visible
import com.syrino.android.views.utils.ViewHelper

/**
 * leftImageSize also sets the overlap. If it resolves to 56, the right image is offset by 28.
 */
internal val leftImageSize = R.dimen.pixel_56dp.getDp()
internal val rightImageSize = R.dimen.pixel_64dp.getDp()

class DualStackedAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val leftImage: AsyncCircularImageView = AsyncCircularImageView(context).apply {
        layoutParams = LayoutParams(leftImageSize, leftImageSize).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        alpha = 0.4f
    }
    private val rightImage: AsyncCircularImageView = AsyncCircularImageView(context).apply {
        layoutParams = LayoutParams(rightImageSize, rightImageSize)
        // This runs while leftImage exists but is not yet added, reading its current visibility to
        // set the first offset.
        updateStacking(this, layoutParams as LayoutParams)
        elevation = leftImage.elevation + ViewHelper.MEDIUM_ELEVATION
    }

    init {
        addView(leftImage)
        addView(rightImage)
    }

    fun setLeftImageUrl(leftImageUrl: String) {
        if (leftImageUrl.isBlank()) {
            leftImage.visible(false)
        } else {
            leftImage.visible(true)
            leftImage.load(leftImageUrl)
        }

        // This is recomputed on every call, because the offset, background and elevation all
        // follow the visibility just set.
        updateStacking(rightImage, rightImage.layoutParams as LayoutParams)
    }

    fun setRightImageUrl(rightImageUrl: String) {
        rightImage.load(rightImageUrl)
    }

    /**
     * Offsets the given image and raises it above the left image while the left image is shown.
     */
    private fun updateStacking(circularImage: AsyncCircularImageView, leftImageParams: LayoutParams) {
        // The params passed in belong to circularImage, despite the parameter's name.
        val isLeftImageVisible = ViewHelper.isViewVisible(leftImage)
        // If leftImageSize is 56, the right image starts 28 in and covers the left image's right
        // half.
        leftImageParams.leftMargin = if (isLeftImageVisible) leftImageSize / 2 else 0
        circularImage.setCircleBackgroundColor((if (isLeftImageVisible) R.color.white else R.color.transparent).getColor())
        circularImage.elevation = if (isLeftImageVisible) {
            leftImage.elevation + ViewHelper.MEDIUM_ELEVATION
        } else {
            0f
        }
    }
}
