/*
 * Configures a two-part container: a weight, a style from Style, an optional divider with its
 * margin, padding, and an optional background color for the right component. The private fields
 * are read through getters and written through chainable setters. The right component color uses
 * INVALID_COLOR to mean unset; hasCustomRightComponentBgColor checks the value with isValidColor,
 * and clearCustomRightComponentBgColor puts the sentinel back.
 */
package com.syrino.android.models.component.generic

import android.view.ViewGroup
import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.INVALID_COLOR
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.isValidColor
import com.syrino.android.models.component.BaseComponentModel

class SplitContainerModel : BaseComponentModel<SplitContainerModel>()
{
    private var weight = 0
    private var customBackgroundColorEnabled = false
    private var style = Style.BOX
    /**
     * Defaults to WRAP_CONTENT from ViewGroup.LayoutParams, so the container sizes to its content
     * unless this is set.
     */
    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    var showDivider = false
    var internalPadding = 0
    /**
     * Resolved once through getDp when the model is built, from the 8dp dimension resource.
     */
    var dividerVerticalMargin = getDp(R.dimen.pixel_8dp)

    /**
     * Holds INVALID_COLOR while unset; any value that passes isValidColor counts as set.
     */
    var customRightComponentBgColor = INVALID_COLOR

    fun getWeight(): Int = this.weight
    fun getStyle(): Int = this.style

    fun getCustomBackgroundColorEnabled(): Boolean
    {
        return this.customBackgroundColorEnabled
    }

    fun hasCustomRightComponentBgColor(): Boolean
    {
        return customRightComponentBgColor.isValidColor()
    }

    fun setColumnWidth(weight: Int): SplitContainerModel
    {
        // Stores the value in weight, the field that getWeight returns.
        this.weight = weight

        return this
    }

    fun setStyle(@Style style: Int): SplitContainerModel
    {
        this.style = style

        return this
    }

    fun enableCustomBackgroundColor(enabled: Boolean = true): SplitContainerModel
    {
        customBackgroundColorEnabled = enabled

        return this
    }

    fun clearCustomRightComponentBgColor() : SplitContainerModel
    {
        customRightComponentBgColor = INVALID_COLOR
        return this
    }

    /**
     * IntDef limits the annotated style parameter to BOX, CARD or CARD_TOP_ONLY for lint checks.
     */
    @IntDef(Style.BOX, Style.CARD, Style.CARD_TOP_ONLY)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style
    {
        companion object
        {
            const val BOX = 0
            const val CARD = 1
            const val CARD_TOP_ONLY = 2
        }
    }
}
