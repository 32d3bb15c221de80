/*
 * Holds a text gutter's label and its color. alignColors sets the color from the title color style
 * and isEnabled, using the same four-way table as icon gutters. When the gutter is disabled, it
 * writes grey_7 or grey_5 straight to textColor.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.TitleColorStyle

class TextGutterModel : BaseGutterModel<TextGutterModel>() {
    var text: String = ""
        private set
    var textColor: Int = getColor(R.color.white)
        private set

    /**
     * Returns false for an empty or whitespace-only label.
     */
    fun hasText(): Boolean {
        return !this.text.isBlank()
    }

    override fun alignColors(colorStyle: Int, customColor: Int): TextGutterModel {
        super.alignColors(colorStyle, customColor)

        if (colorStyle == TitleColorStyle.DEFAULT_DARK
            || colorStyle == TitleColorStyle.DEFAULT_TRANSPARENT
            || colorStyle == TitleColorStyle.DEFAULT_DEBUG
            || colorStyle == TitleColorStyle.CUSTOM
        ) {
            if (isEnabled) setLightColor() else textColor = getColor(R.color.grey_7)
        } else {
            if (isEnabled) setDarkColor() else textColor = getColor(R.color.grey_5)
        }
        return this
    }

    fun setText(title: String): TextGutterModel {
        this.text = title
        return this
    }

    /**
     * Fills the label through getStringTemplate from an Int id, while the String overload stores
     * the label as given.
     */
    fun setText(stringId: Int): TextGutterModel {
        this.text = getStringTemplate(stringId)
        return this
    }

    fun setLightColor(): TextGutterModel {
        this.textColor = getColor(R.color.white)
        return this
    }

    fun setDarkColor(): TextGutterModel {
        this.textColor = getColor(R.color.grey_1)
        return this
    }
}
