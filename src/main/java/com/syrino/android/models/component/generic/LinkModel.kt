/*
 * Holds the display state of a row with an optional left icon or avatar, a title, a subtitle, an
 * optional right icon and a spinner alignment. Most properties have private setters, so callers
 * change them through fluent methods that return the same instance for chaining. The left icon and
 * the left avatar exclude each other: setting either one clears the other. Clearing an icon also
 * resets that side's color to grey_5, so a later icon starts from the default tint. Presence
 * checks treat a resource id of 0, or a blank string, as nothing set.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isValidResourceId
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNConsumer

class LinkModel : BaseComponentModel<LinkModel>()
{
    /**
     * Defaults to true; only setHasMinHeight changes it.
     */
    var hasMinHeight = true
        private set
    var disableAvatarCircleTransformation = false
    /**
     * Only 0 or 2 can be stored, through setSpinnerAlignmentStyle; 2 is the default.
     */
    var spinnerAlignment = 2
        private set
    /**
     * Holds an AvatarSize constant; defaults to SIZE_24.
     */
    var avatarSize = AvatarSize.SIZE_24
        private set
    var leftIconColor = MNColor.grey_5
    @DrawableRes
    var leftIconResId = 0
        private set
    /**
     * Blank means no avatar; read through getLeftAvatarUrl and written only through
     * setLeftAvatarUrl.
     */
    private var leftAvatarUrl = ""
    var title = ""
        private set
    var titleMaxLines = 3
        private set
    var subtitle = ""
        private set
    /**
     * Public setter, so it can also be written directly instead of through setSubtitleAligment.
     */
    @SubtitleAlignment var subtitleAlignment = SubtitleAlignment.BOTTOM
    var subtitleMaxLines = 1
        private set

    var rightIconColor = MNColor.grey_5

    @DrawableRes
    var rightIconResId = 0
        private set

    var enableStateChangesColor = true
    var paintLeftIcon = true
    var paintRightIcon = true
    var leftIconClickListener: MNConsumer<LinkModel>? = null
    var rightIconClickListener: MNConsumer<LinkModel>? = null

    fun setHasMinHeight(enabled: Boolean = true): LinkModel
    {
        this.hasMinHeight = enabled

        return this
    }

    //region Anatomy: Left Icon
    fun hasLeftIcon(): Boolean
    {
        return this.leftIconResId.isValidResourceId()
    }

    /**
     * Clearing the avatar URL keeps the icon and the avatar exclusive: after this call
     * hasLeftAvatar is false.
     */
    fun setLeftIconResId(@DrawableRes resId: Int): LinkModel
    {
        this.leftIconResId = resId
        this.leftAvatarUrl = ""

        return this
    }

    /**
     * The preset icons all route through setLeftIconResId, so each of them also clears any avatar.
     */
    fun setLeftIconPerson(): LinkModel
    {
        return this.setLeftIconResId(R.drawable.person_circle_16)
    }

    fun setLeftIconLocation(): LinkModel
    {
        return this.setLeftIconResId(R.drawable.location_fill_16)
    }

    fun setLeftIconLink(): LinkModel
    {
        return this.setLeftIconResId(R.drawable.link_24)
    }

    fun setLeftIconSettings(): LinkModel
    {
        return this.setLeftIconResId(R.drawable.settings_16)
    }

    fun setLeftIconChevronBack(): LinkModel
    {
        return this.setLeftIconResId(R.drawable.chevron_back_24)
    }

    fun setLeftIconArrowTipBackward(): LinkModel
    {
        return this.setLeftIconResId(R.drawable.arrow_tip_back_16)
    }

    /**
     * Resets only the icon id and its color; the avatar URL is left untouched.
     */
    fun clearLeftIcon(): LinkModel
    {
        this.leftIconResId = 0
        this.resetLeftIconColor()

        return this
    }

    fun resetLeftIconColor(): LinkModel
    {
        this.leftIconColor = MNColor.grey_5

        return this
    }
    //endregion

    //region Anatomy: Left Avatar
    fun getLeftAvatarUrl(): String
    {
        return this.leftAvatarUrl
    }

    fun hasLeftAvatar(): Boolean
    {
        // isNotBlank means a whitespace-only URL counts as no avatar.
        return this.leftAvatarUrl.isNotBlank()
    }

    fun setLeftAvatarUrl(url: String): LinkModel
    {
        this.leftAvatarUrl = url
        // Mirrors setLeftIconResId: setting an avatar drops the left icon id, so hasLeftIcon turns
        // false.
        this.leftIconResId = 0

        return this
    }

    /**
     * Accepts any Int. The intended values are SIZE_16 (0) and SIZE_24 (1).
     */
    fun setAvatarSize(@AvatarSize avatarSize: Int): LinkModel
    {
        this.avatarSize = avatarSize

        return this
    }
    //endregion

    //region Anatomy: Title
    fun hasTitle(): Boolean
    {
        return this.title.isNotBlank()
    }

    fun setTitle(title: String): LinkModel
    {
        this.title = title

        return this
    }

    fun setTitle(@StringRes stringId: Int): LinkModel
    {
        // Resolves the resource through getStringTemplate, then takes the same path as the String
        // overload.
        return this.setTitle(getStringTemplate(stringId))
    }

    fun setTitleMaxLines(maxLines: Int): LinkModel
    {
        this.titleMaxLines = maxLines

        return this
    }
    //endregion

    //region Anatomy: Subtitle
    fun hasSubtitle(): Boolean
    {
        return this.subtitle.isNotBlank()
    }

    fun setSubtitle(subtitle: String): LinkModel
    {
        this.subtitle = subtitle

        return this
    }

    fun setSubtitle(@StringRes stringId: Int): LinkModel
    {
        return this.setSubtitle(getStringTemplate(stringId))
    }

    fun clearSubtitle(): LinkModel
    {
        // An empty subtitle makes hasSubtitle return false.
        this.subtitle = ""

        return this
    }

    fun setSubtitleAligment(@SubtitleAlignment alignment: Int): LinkModel
    {
        this.subtitleAlignment = alignment
        return this
    }

    fun setSubtitleMaxLines(maxLines: Int): LinkModel
    {
        this.subtitleMaxLines = maxLines

        return this
    }
    //endregion

    //region Anatomy: Right Icon
    fun hasRightIcon(): Boolean
    {
        return this.rightIconResId.isValidResourceId()
    }

    /**
     * Nothing else is cleared here, because the right side has no avatar counterpart.
     */
    fun setRightIconResId(@DrawableRes resId: Int): LinkModel
    {
        this.rightIconResId = resId

        return this
    }

    fun setRightIconChevronForward(): LinkModel
    {
        return this.setRightIconResId(R.drawable.chevron_forward_16)
    }

    fun setRightIconArrowTipForward(): LinkModel
    {
        return this.setRightIconResId(R.drawable.arrow_tip_forward_16)
    }

    /**
     * Like clearLeftIcon, this also resets the color, so rightIconColor returns to grey_5.
     */
    fun clearRightIcon(): LinkModel
    {
        this.rightIconResId = 0
        this.resetRightIconColor()
        return this
    }

    fun resetRightIconColor(): LinkModel
    {
        this.rightIconColor = MNColor.grey_5

        return this
    }
    //endregion

    fun setSpinnerAlignmentStyle(alignmentStyle: Int): LinkModel
    {
        // Any style other than 0 falls back to the default alignment (2)
        this.spinnerAlignment = if (alignmentStyle == 0) 0 else 2

        return this
    }

    /**
     * Source-only marker for the avatar size values; the constants live in its companion object.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AvatarSize
    {
        companion object
        {
            const val SIZE_16 = 0
            const val SIZE_24 = 1
        }
    }

    /**
     * Source-only marker for the subtitle position values, BOTTOM (0) or RIGHT (1).
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubtitleAlignment
    {
        companion object
        {
            const val BOTTOM = 0
            const val RIGHT = 1
        }
    }
}
