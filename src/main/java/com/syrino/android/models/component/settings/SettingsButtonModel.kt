/*
 * Holds what a settings button row shows: a label, an optional badge, a chevron flag, a line cap
 * for the label and up to MAX_AVATARS avatars. Each setter writes a private field and returns the
 * same instance so calls chain, while the has and get methods let a view pick which parts to draw.
 * Avatars added one at a time pass through the cap in addAvatar.
 */
package com.syrino.android.models.component.settings

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel

class SettingsButtonModel : BaseComponentModel<SettingsButtonModel>() {

    /**
     * The chevron shows unless setShowChevron(false) is called.
     */
    private var _showChevron = true
    val showChevron: Boolean get() = _showChevron
    private var _avatars = arrayListOf<AvatarItem>()
    val avatars: ArrayList<AvatarItem> get() = _avatars
    private var _label = ""
    val label: String get() = _label
    var labelMaxLines = 1
    private var _badge: BadgeModel? = null
    val badge: BadgeModel? get() = _badge

    fun setShowChevron(show: Boolean): SettingsButtonModel {
        _showChevron = show
        return this
    }

    fun hasAvatars() = _avatars.isNotEmpty()

    fun getAvatarCount() = _avatars.size

    fun clearAvatars() {
        _avatars.clear()
    }

    /**
     * Stores the caller's list itself with no cap, so later addAvatar or clearAvatars calls change
     * that same list.
     */
    fun setAvatars(avatars: ArrayList<AvatarItem>): SettingsButtonModel {
        _avatars = avatars
        return this
    }

    fun addAvatar(avatar: AvatarItem): SettingsButtonModel {
        // Past the cap the avatar is dropped without error: with three held, a fourth call leaves
        // the size at 3 and still returns this.
        if (_avatars.size < MAX_AVATARS) {
            _avatars.add(avatar)
        }
        return this
    }

    fun addAvatar(url: String, borderStyle: Int): SettingsButtonModel {
        addAvatar(AvatarItem(url, borderStyle))

        return this
    }

    /**
     * A label of only spaces counts as no label.
     */
    fun hasLabel() = !label.isBlank()

    fun setLabel(label: String): SettingsButtonModel {
        _label = label
        return this
    }

    fun setLabel(labelId: Int) = setLabel(StringUtil.getStringTemplate(labelId))

    fun hasBadge() = badge != null

    fun setBadge(badgeModel: BadgeModel): SettingsButtonModel {
        _badge = badgeModel
        return this
    }

    fun clearBadge(): SettingsButtonModel {
        _badge = null
        return this
    }

    companion object {
        const val MAX_AVATARS = 3

        fun usingAvatarsWithWhiteBorders(avatars: ArrayList<String>?): SettingsButtonModel {
            val model = SettingsButtonModel()
            // Null or empty input yields a model with no avatars, and five URLs keep only the
            // first three, each with border style 1.
            if (!avatars.isNullOrEmpty()) {
                val list = avatars.take(MAX_AVATARS)
                list.forEach {
                    model.addAvatar(
                        it,
                        1
                    )
                }
            }
            return model
        }
    }
}
