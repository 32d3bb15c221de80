/*
 * Holds the display settings for a container: a background image with its tint and blur, the fill
 * and border colors, and how its height is sized. Each setter returns the model itself through
 * also, so calls can be chained. The color presets overwrite the fill and usually the border
 * together, resolving resources through getColor. The three height options are exclusive. Setting
 * a fixed height, a minimum height or match-parent clears the other two, so the last call decides
 * the sizing.
 */
package com.syrino.android.models.component.generic

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.graphics.ColorUtils
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PollCard
import timber.log.Timber

class ContainerModel : BaseComponentModel<ContainerModel>() {
    var clipComponents: Boolean = true

    var backgroundImageUrl = ""
        private set

    var backgroundImageTint = getColor(R.color.grey_1_alpha35)
        private set

    var backgroundImageBlur = 0f
        private set

    var backgroundColor = getColor(R.color.transparent)
        private set

    var borderColor = getColor(R.color.transparent)
        private set

    var fixedHeight: Int? = null
        private set

    var minimumHeight: Int? = null
        private set

    var matchParentHeight: Boolean = false
        private set

    /**
     * A URL made only of whitespace counts as no image, the same state clearBackgroundImageUrl
     * restores.
     */
    fun hasBackgroundImage() = backgroundImageUrl.isNotBlank()

    fun setBackgroundImageUrl(backgroundImageUrl: String) = also {
        this.backgroundImageUrl = backgroundImageUrl
    }

    fun clearBackgroundImageUrl() = also {
        backgroundImageUrl = ""
    }

    fun setBackgroundImageTint(@ColorInt color: Int) = also {
        backgroundImageTint = color
        // An alpha of 255 only logs a warning; the tint is still stored.
        if (Color.alpha(color) == 255) {
            Timber.w("Background image tint has absolutely no transparency. Image will now show up.")
        }
    }

    /**
     * Resolves the resource to a color int first, so the alpha warning in setBackgroundImageTint
     * also applies to resource colors.
     */
    fun setBackgroundImageTintRes(@ColorRes colorId: Int) = setBackgroundImageTint(getColor(colorId))

    fun setBackgroundImageBlur(blur: Float) = also {
        backgroundImageBlur = blur
    }

    fun clearBackgroundColor() = also {
        backgroundColor = getColor(R.color.transparent)
    }

    fun clearBorderColor() = also {
        borderColor = getColor(R.color.transparent)
    }

    /**
     * JvmOverloads gives Java callers a no-argument form that keeps the border transparent;
     * passing true swaps in a grey_6 border around the transparent fill.
     */
    @JvmOverloads
    fun setTransparentColor(includeBorder: Boolean = false) = also {
        backgroundColor = getColor(R.color.transparent)
        borderColor = if (includeBorder) getColor(R.color.grey_6) else getColor(R.color.transparent)
    }

    /**
     * Uses the poll's background color for both fill and border, so the border blends into the
     * fill.
     */
    fun setColorFromPoll(pollCardModel: PollCard) = also {
        backgroundColor = pollCardModel.backgroundColor
        borderColor = pollCardModel.backgroundColor
    }

    /**
     * Only the fill changes; whatever border color was set earlier stays.
     */
    fun setColorFromSpace(spaceInfo: SpaceInfo) = also {
        backgroundColor = spaceInfo.bgColor
    }

    @JvmOverloads
    fun setWhiteColor(includeBorder: Boolean = false) = also {
        backgroundColor = getColor(R.color.white)
        borderColor = if (includeBorder) getColor(R.color.grey_6) else getColor(R.color.white)
    }

    @JvmOverloads
    fun setWhiteColorLightBorder(includeBorder: Boolean = false) = also {
        backgroundColor = getColor(R.color.white)
        borderColor = if (includeBorder) getColor(R.color.grey_7) else getColor(R.color.white)
    }

    /**
     * Unlike the other presets, the border defaults to on here; with includeBorder false the
     * border becomes white rather than matching the grey_8 fill.
     */
    @JvmOverloads
    fun setOffWhiteColor(includeBorder: Boolean = true) = also {
        backgroundColor = getColor(R.color.grey_8)
        borderColor = if (includeBorder) getColor(R.color.grey_6) else getColor(R.color.white)
    }

    fun setWhiteAlpha15Color() = also {
        backgroundColor = getColor(R.color.white_alpha15)
        borderColor = getColor(R.color.white_alpha15)
    }

    fun setLightColor(includeBorder: Boolean) = also {
        backgroundColor = getColor(R.color.grey_8)
        borderColor = if (includeBorder) getColor(R.color.grey_6) else getColor(R.color.grey_8)
    }

    /**
     * compositeColors lays translucent white_alpha80 over color_12, so the fill is a lightened
     * blend of color_12 while the border keeps the full color_12; setDangerColor does the same
     * with color_17.
     */
    fun setWarningColor() = also {
        backgroundColor = ColorUtils.compositeColors(getColor(R.color.white_alpha80), getColor(R.color.color_12))
        borderColor = getColor(R.color.color_12)
    }

    fun setDangerColor() = also {
        backgroundColor = ColorUtils.compositeColors(getColor(R.color.white_alpha80), getColor(R.color.color_17))
        borderColor = getColor(R.color.color_17)
    }

    fun setDarkColor() = also {
        backgroundColor = getColor(R.color.white_alpha10)
        borderColor = getColor(R.color.white_alpha10)
    }

    /**
     * At most one height mode is active after any setter. setFixedHeight clears the minimum height
     * and match-parent, setMinimumHeight clears fixed height and match-parent, and
     * setMatchParentHeight(true) clears both heights.
     */
    fun hasFixedHeight() = fixedHeight != null

    fun setFixedHeight(fixedHeight: Int) = also {
        this.fixedHeight = fixedHeight

        clearMinimumHeight()
        matchParentHeight = false
    }

    fun clearFixedHeight() = also {
        this.fixedHeight = null
    }

    fun hasMinimumHeight() = minimumHeight != null

    fun setMinimumHeight(minimumHeight: Int) = also {
        this.minimumHeight = minimumHeight

        matchParentHeight = false
        clearFixedHeight()
    }

    fun clearMinimumHeight() = also {
        this.minimumHeight = null
    }

    /**
     * Passing false only turns match-parent off; it does not restore a fixed or minimum height
     * cleared earlier.
     */
    fun setMatchParentHeight(match: Boolean) = also {
        this.matchParentHeight = match

        if (match) {
            clearFixedHeight()
            clearMinimumHeight()
        }
    }
}
