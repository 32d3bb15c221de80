/*
 * Describes a settings row with an optional title, label and icon, each set through a chaining
 * setter and checked with a has method before display. The string-id overloads get text from
 * StringUtil.getStringTemplate and pass it to the String setters.
 */
package com.syrino.android.models.component.settings

import com.syrino.android.R
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.utils.StringUtil

class SettingsLabelModel : BaseComponentModel<SettingsLabelModel>() {
    val title: String get() = _title
    private var _title = ""
    val label: String get() = _label
    private var _label = ""
    val iconResId: Int? get() = _iconResId
    private var _iconResId: Int? = null

    /**
     * A title of only spaces counts as absent.
     */
    fun hasTitle(): Boolean = title.isNotBlank()

    fun setTitle(title: String) = this.apply { this._title = title }

    fun setTitle(stringId: Int): SettingsLabelModel = this.setTitle(StringUtil.getStringTemplate(stringId))

    fun hasLabel(): Boolean = label.isNotBlank()

    fun setLabel(label: String) = this.apply { this._label = label }

    fun setLabel(stringId: Int): SettingsLabelModel = this.setLabel(StringUtil.getStringTemplate(stringId))

    /**
     * There is no icon until setIcon or setIconChevron is called, and clearIcon returns to that
     * state.
     */
    fun hasIcon(): Boolean = iconResId != null

    fun clearIcon() = this.apply { this._iconResId = null }

    fun setIcon(resId: Int) = this.apply {
        _iconResId = resId
    }

    fun setIconChevron() = setIcon(R.drawable.chevron_forward_16)
}
