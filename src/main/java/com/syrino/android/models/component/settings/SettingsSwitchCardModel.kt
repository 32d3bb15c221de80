/*
 * Holds a switch card's icon, title, description and on state, with setters returning the same
 * instance for chaining. The Int overloads turn a string id into text through getStringTemplate
 * before storing it.
 */
package com.syrino.android.models.component.settings

import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

class SettingsSwitchCardModel : BaseComponentModel<SettingsSwitchCardModel>()
{
    fun hasIcon(): Boolean = iconResId != null

    private var _iconResId: Int? = null
    val iconResId get() = _iconResId

    fun setIcon(iconId: Int) = apply { _iconResId = iconId }

    private var _title = ""
    val title get() = _title

    private var _description = ""
    val description get() = _description

    /**
     * The card stays off until setToggled(true) is called.
     */
    private var _toggled = false
    val toggled get() = _toggled

    fun hasTitle(): Boolean = title.isNotBlank()
    fun setTitle(text: String) = apply { _title = text }
    fun setTitle(stringId: Int) = setTitle(stringId.getStringTemplate())

    /**
     * A description of only spaces reports false, so callers can skip it.
     */
    fun hasDescription(): Boolean = description.isNotBlank()
    fun setDescription(text: String) = apply { _description = text }
    fun setDescription(stringId: Int) = setDescription(stringId.getStringTemplate())

    fun setToggled(state: Boolean) = apply { _toggled = state }
}
