/*
 * Has the same shape as the card model but no icon: a title, a description and an on state, each
 * written through a chaining setter.
 */
package com.syrino.android.models.component.settings

import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel

class SettingsSwitchModel : BaseComponentModel<SettingsSwitchModel>()
{
    private var _title = ""
    val title get() = _title

    private var _description = ""
    val description get() = _description

    private var _toggled = false
    val toggled get() = _toggled

    /**
     * Blank text counts as missing for both hasTitle and hasDescription.
     */
    fun hasTitle(): Boolean = title.isNotBlank()
    fun setTitle(text: String) = apply { _title = text }
    fun setTitle(stringId: Int) = setTitle(stringId.getStringTemplate())

    fun hasDescription(): Boolean = description.isNotBlank()
    fun setDescription(text: String) = apply { _description = text }
    fun setDescription(stringId: Int) = setDescription(stringId.getStringTemplate())

    /**
     * The switch starts off, and apply returns this model so setToggled can end a chain.
     */
    fun setToggled(state: Boolean) = apply { _toggled = state }
}
