/*
 * Describes an icon gutter: the drawable to show, its tint, and an optional count indicator with
 * its own color. alignColors picks the tint from the title color style and isEnabled, so it should
 * run after enablement is set, and a later setColor call still wins.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.models.constants.TitleColorStyle
import com.syrino.android.models.data.Community

/**
 * Model used to control setup and display of a single icon gutter
 */
class IconGutterModel : BaseGutterModel<IconGutterModel>() {
    /**
     * Stays 0 until one of the icon setters runs.
     */
    var iconResId: Int = 0
        private set
    /**
     * Unlike the other fields it has a public setter, so it can drift from indicatorCount;
     * setIndicatorCount and clearIndicator keep the two in step.
     */
    var indicatorShown: Boolean = false
    var indicatorCount: Int = 0
        private set
    var iconColor: Int = getColor(R.color.white)
        private set
    /**
     * Read from Community.intermediate(true) once, at construction.
     */
    var indicatorColor: Int = Community.intermediate(true).secondaryColor
        private set

    override fun alignColors(colorStyle: Int, customColor: Int): IconGutterModel {
        super.alignColors(colorStyle, customColor)

        // Tint table: for the four styles listed, enabled gives white and disabled grey_7; for any
        // other style, enabled gives grey_1 and disabled grey_5.
        if (colorStyle == TitleColorStyle.DEFAULT_DARK
            || colorStyle == TitleColorStyle.DEFAULT_TRANSPARENT
            || colorStyle == TitleColorStyle.DEFAULT_DEBUG
            || colorStyle == TitleColorStyle.CUSTOM
        ) {
            if (isEnabled) setLightColor() else setColorRes(R.color.grey_7)
        } else {
            if (isEnabled) setDarkColor() else setColorRes(R.color.grey_5)
        }
        return this
    }

    fun setIconRes(iconId: Int): IconGutterModel {
        this.iconResId = iconId
        return this
    }

    fun setIconBackArrow(): IconGutterModel {
        this.iconResId = R.drawable.arrow_back_24
        return this
    }

    fun setIconDownArrow(): IconGutterModel {
        this.iconResId = R.drawable.chevron_down_24
        return this
    }

    fun setIconMenu(): IconGutterModel {
        this.iconResId = R.drawable.menu_show_24
        return this
    }

    fun setIcon3Dot(): IconGutterModel {
        this.iconResId = R.drawable.more_24
        return this
    }

    fun setIconSearch(): IconGutterModel {
        this.iconResId = R.drawable.search_24
        return this
    }

    fun setIconFilter(): IconGutterModel {
        this.iconResId = R.drawable.filter_24
        return this
    }

    fun setColor(color: Int): IconGutterModel {
        this.iconColor = color
        return this
    }

    fun setColorRes(colorId: Int): IconGutterModel {
        this.iconColor = getColor(colorId)
        return this
    }

    fun setLightColor(): IconGutterModel {
        this.iconColor = getColor(R.color.white)
        return this
    }

    fun setDarkColor(): IconGutterModel {
        this.iconColor = getColor(R.color.grey_1)
        return this
    }

    fun hasIndicatorCount(): Boolean {
        return indicatorCount > 0
    }

    /**
     * A count of 3 shows the indicator; 0 or any negative count hides it while still storing the
     * value, and hasIndicatorCount then returns false.
     */
    fun setIndicatorCount(count: Int): IconGutterModel {
        this.indicatorCount = count
        indicatorShown = count > 0
        return this
    }

    fun clearIndicator(): IconGutterModel {
        this.indicatorShown = false
        this.indicatorCount = 0
        return this
    }

    fun setIndicatorColor(color: Int): IconGutterModel {
        this.indicatorColor = color
        return this
    }

    fun setIndicatorColorRes(colorId: Int): IconGutterModel {
        this.indicatorColor = getColor(colorId)
        return this
    }
}
