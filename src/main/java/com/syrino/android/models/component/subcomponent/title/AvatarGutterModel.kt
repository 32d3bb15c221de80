/*
 * Holds the display state of an avatar gutter: an image URL, an optional border and a text label
 * with its color. Every setter returns the same instance so calls can be chained. alignColors
 * resets the border and the text color from a title color style, so values set before it may be
 * overwritten.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.constants.TitleColorStyle

class AvatarGutterModel : BaseGutterModel<AvatarGutterModel>() {
    var imageUrl: String = ""
        private set
    var showBorder: Boolean = false
        private set
    var borderColor: Int = getColor(R.color.white)
        private set
    var text: String = ""
        private set
    var textColor: Int = getColor(R.color.white)
        private set

    /**
     * isBlank treats an empty string and a whitespace-only string alike, so an imageUrl of "  "
     * makes this return false.
     */
    fun hasImageUrl(): Boolean {
        return !this.imageUrl.isBlank()
    }

    override fun alignColors(colorStyle: Int, customColor: Int): AvatarGutterModel {
        super.alignColors(colorStyle, customColor)

        // DEFAULT_DARK, DEFAULT_TRANSPARENT, DEFAULT_DEBUG and CUSTOM get a white border and white
        // text; any other style drops the border and uses grey_1 text.
        if (colorStyle == TitleColorStyle.DEFAULT_DARK
            || colorStyle == TitleColorStyle.DEFAULT_TRANSPARENT
            || colorStyle == TitleColorStyle.DEFAULT_DEBUG
            || colorStyle == TitleColorStyle.CUSTOM
        ) {
            this.toggleBorder(true)
            setTextColorLight()
        } else {
            this.toggleBorder(false)
            setTextColorDark()
        }
        return this
    }

    fun setImageUrl(url: String): AvatarGutterModel {
        this.imageUrl = url
        return this
    }

    @JvmOverloads
    fun toggleBorder(
        show: Boolean,
        color: Int = getColor(R.color.white)
    ): AvatarGutterModel {
        this.showBorder = show
        this.borderColor = color
        return this
    }

    fun setBorderColor(color: Int): AvatarGutterModel {
        this.borderColor = color
        return this
    }

    fun setBorderColorRes(colorId: Int): AvatarGutterModel {
        return setBorderColor(getColor(colorId))
    }

    fun hasText(): Boolean {
        return !this.text.isBlank()
    }

    fun setText(title: String): AvatarGutterModel {
        this.text = title
        return this
    }

    fun setText(stringId: Int): AvatarGutterModel {
        this.text = getStringTemplate(stringId)
        return this
    }

    fun setTextColor(color: Int): AvatarGutterModel {
        this.textColor = color
        return this
    }

    fun setTextColorRes(colorId: Int): AvatarGutterModel {
        return setTextColor(getColor(colorId))
    }

    fun setTextColorLight(): AvatarGutterModel {
        return setTextColor(getColor(R.color.white))
    }

    fun setTextColorDark(): AvatarGutterModel {
        return setTextColor(getColor(R.color.grey_1))
    }
}
