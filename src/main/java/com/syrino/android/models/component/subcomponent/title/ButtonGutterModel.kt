/*
 * Holds a button gutter's label, style and style color, with chainable setters. It has no
 * alignColors override, so title color styles leave these values alone.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.data.Community

class ButtonGutterModel : BaseGutterModel<ButtonGutterModel>() {
    var text: String = ""
        private set
    var style: Int = ButtonStyle.FILL_NETWORK
        private set
    /**
     * Read from Community.current() once, when the model is constructed, so an existing model
     * keeps that color.
     */
    var styleColor: Int = Community.current().secondaryColor
        private set

    fun hasText(): Boolean {
        return !this.text.isBlank()
    }

    fun setText(title: String): ButtonGutterModel {
        this.text = title
        return this
    }

    fun setText(stringId: Int): ButtonGutterModel {
        this.text = getStringTemplate(stringId)
        return this
    }

    fun setStyle(value: Int): ButtonGutterModel {
        this.style = value
        return this
    }

    fun setStyleColor(color: Int): ButtonGutterModel {
        this.styleColor = color
        return this
    }

    /**
     * Resolves the color through getColor from a resource id, whereas setStyleColor stores a color
     * value as given.
     */
    fun setStyleColorRes(colorId: Int): ButtonGutterModel {
        this.styleColor = getColor(colorId)
        return this
    }
}
