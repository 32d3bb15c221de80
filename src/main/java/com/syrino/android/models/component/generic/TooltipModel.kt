/*
 * Describes a tooltip: its text, text and box colours, and horizontal position, set through
 * chained setters. applyStyle turns a ToolTipStyle constant into a pair of resource colours. The
 * companion factories combine a price-saving template string with a style, so callers get a
 * ready-made tooltip.
 */
package com.syrino.android.models.component.generic

import com.syrino.android.R
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.constants.ToolTipStyle
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.views.utils.ViewHelper

class TooltipModel : BaseComponentModel<TooltipModel>()
{
    var tipText: String = ""
        private set

    var textColor: Int = ViewHelper.getColor(R.color.white)
        private set
    var boxColor: Int = ViewHelper.getColor(R.color.grey_2)
        private set

    var xPosition: Int = 0
        private set

    /**
     * Copies the text, both colours and the position from newModel into this instance and returns
     * this. It does not create a new model.
     */
    fun copyModel(newModel: TooltipModel): TooltipModel
    {
        tipText = newModel.tipText

        textColor = newModel.textColor
        boxColor = newModel.boxColor

        xPosition = newModel.xPosition
        return this
    }

    /**
     * Each branch sets both colours, so the result depends only on the style and not on earlier
     * calls. An unknown style falls back to white text on a grey_2 box, which matches the field
     * defaults.
     */
    fun applyStyle(@Suppress("unused") style: Int): TooltipModel
    {
        when(style)
        {
            //Dark style
            ToolTipStyle.G3_BOX_G5_TEXT ->
            {
                textColor = ViewHelper.getColor(R.color.grey_5)
                boxColor = ViewHelper.getColor(R.color.grey_3)
            }
            ToolTipStyle.GREEN ->
            {
                textColor = ViewHelper.getColor(R.color.white)
                boxColor = ViewHelper.getColor(R.color.color_6)
            }
            ToolTipStyle.G6_BOX_WHITE_TEXT ->
            {
                textColor = ViewHelper.getColor(R.color.white)
                boxColor = ViewHelper.getColor(R.color.grey_6)
            }
            else ->
            {
                textColor = ViewHelper.getColor(R.color.white)
                boxColor = ViewHelper.getColor(R.color.grey_2)
            }
        }
        return this
    }

    fun hasTipText() = !tipText.isBlank()

    fun setTipText(text: String): TooltipModel
    {
        tipText = text
        return this
    }

    /**
     * Resolves the string resource through StringUtil, then reuses the String overload.
     */
    fun setTipText(stringId: Int): TooltipModel
    {
        val tipText = StringUtil.getStringTemplate(stringId)
        return setTipText(tipText)
    }

    fun setTextColor(color: Int): TooltipModel
    {
        this.textColor = color
        return this
    }

    fun setBoxColor(color: Int): TooltipModel
    {
        this.boxColor = color
        return this
    }

    fun setXPosition(position: Int): TooltipModel
    {
        xPosition = position
        return this
    }

    companion object
    {
        @JvmStatic
        fun createPriceSave(percent: Int): TooltipModel
        {
            // Fills save_percent_template with the percent (for example 20) and applies the GREEN
            // style.
            return TooltipModel().setTipText(StringUtil.getStringTemplate(R.string.save_percent_template, percent))
                .applyStyle(ToolTipStyle.GREEN)
        }

        @JvmStatic
        fun createPriceSaveToggle(
            dark: Boolean,
            active: Boolean,
            percent: Int
        ): TooltipModel
        {
            val model = TooltipModel()
            // Active uses the "saving" template with style GREEN. Inactive uses the "save" template
            // with style G3_BOX_G5_TEXT if dark, else G6_BOX_WHITE_TEXT.
            if (active)
            {
                // Assigns tipText directly, since the private setter is reachable inside the
                // class.
                model.tipText =
                    StringUtil.getStringTemplate(R.string.saving_percent_template, percent)
                model.applyStyle(ToolTipStyle.GREEN)
            }
            else
            {
                model.tipText =
                    StringUtil.getStringTemplate(R.string.save_percent_template, percent)
                // The dark flag only matters in the inactive case, where it chooses between the
                // two grey styles.
                if (dark)
                {
                    model.applyStyle(ToolTipStyle.G3_BOX_G5_TEXT)
                }
                else
                {
                    model.applyStyle(ToolTipStyle.G6_BOX_WHITE_TEXT)
                }
            }
            return model
        }
    }
}
