/*
 * Holds the state of a toggle row: a title with a style and an optional link flag, a pair of off
 * and on labels, the toggled flag, and two callbacks. signalTitleClick and signalToggleClick
 * forward user actions to these callbacks. signalToggleClick passes the currently stored toggled
 * value to the handler and then calls markDirty; it never flips the value itself, so the stored
 * state changes only through setToggled. Toggle text counts as present only when both labels are
 * non-blank.
 */
package com.syrino.android.models.component.generic

import androidx.annotation.StringRes
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer

class SwitchModel : BaseComponentModel<SwitchModel>()
{
    @TitleStyle
    var titleStyle: Int = TitleStyle.REGULAR
    /**
     * A CharSequence rather than a String, so the title can carry styled spans.
     */
    private var title: CharSequence = ""
    fun getTitle() = this.title
    private var toggledOffText = ""
    fun getToggledOffText() = this.toggledOffText
    private var toggledOnText = ""
    fun getToggledOnText() = this.toggledOnText
    private var toggled = false
    var hideToggle = false
    var onToggleHandler: MNBiConsumer<SwitchModel, Boolean>? = null
    var onTitleClickListener: MNConsumer<SwitchModel>? = null

    /**
     * Set only by the two-argument setTitle; the other setTitle overloads leave it unchanged.
     */
    private var clickableLinks = false

    fun signalTitleClick()
    {
        this.onTitleClickListener?.accept(this)
    }

    fun signalToggleClick()
    {
        // The handler receives the stored value, not its inverse. markDirty runs after the
        // handler, so any setToggled call made inside the handler is already applied.
        this.onToggleHandler?.accept(this, this.toggled)
        this.markDirty()
    }

    fun isToggled(): Boolean
    {
        return this.toggled
    }

    fun hasTitle(): Boolean
    {
        return this.title.isNotBlank()
    }

    fun setTitle(string: CharSequence): SwitchModel
    {
        this.title = string

        return this
    }

    fun setTitle(string: CharSequence, clickableLinks : Boolean): SwitchModel
    {
        // The flag is set before the title is stored, through the plain overload.
        this.clickableLinks = clickableLinks
        return setTitle( string )
    }

    fun setTitle(@StringRes stringId: Int): SwitchModel
    {
        // Resolves the resource through getStringTemplate; clickableLinks keeps whatever value it
        // had.
        return this.setTitle(getStringTemplate(stringId))
    }

    fun hasClickableLinks() = clickableLinks

    fun hasToggleText(): Boolean
    {
        // If only one label is set, for example the off label is filled and the on label is blank,
        // this returns false.
        return this.toggledOffText.isNotBlank() && this.toggledOnText.isNotBlank()
    }

    fun setToggleText(offText: String, onText: String): SwitchModel
    {
        this.toggledOffText = offText
        this.toggledOnText = onText

        return this
    }

    fun setToggleText(@StringRes offTextId: Int, @StringRes onTextId: Int): SwitchModel
    {
        // Resolves both resource ids, then stores them through the String overload.
        return this.setToggleText(getStringTemplate(offTextId), getStringTemplate(onTextId))
    }

    fun setToggled(toggled: Boolean): SwitchModel
    {
        this.toggled = toggled

        return this
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class TitleStyle
    {
        companion object
        {
            const val REGULAR = 0
            const val MEDIUM = 1
            const val LARGE = 2
            const val LARGE_DARK = 3
        }
    }
}
