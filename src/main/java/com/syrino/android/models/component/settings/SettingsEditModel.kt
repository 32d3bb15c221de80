/*
 * Keeps an editable settings value as two strings: inputText is the committed value and dirtyText
 * the pending edit. signalTextChanged records each change into dirtyText and notifies
 * onTextChanged, then commitDirtyText promotes it or revertDirtyText discards it. Saving is handed
 * to onEditSave along with a Boolean consumer for the result.
 */
package com.syrino.android.models.component.settings

import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class SettingsEditModel : BaseComponentModel<SettingsEditModel>()
{
    var inputText: String = ""
    /**
     * Not copied from inputText, so after inputText = "Bob" isTextDirty stays true until
     * revertDirtyText syncs the two.
     */
    private var dirtyText: String = ""

    var toggled: Boolean = false
    var title: String = ""
    var editorHint: String = ""
    var editorLimit: Int = 0

    /**
     * Zero or a negative count means no limit, and only a positive count turns it on.
     */
    val hasEditorLimit: Boolean get() = this.editorLimit > 0

    var onTextChanged: MNConsumer<SettingsEditModel>? = null
    var onEditSave: MNBiConsumer<SettingsEditModel, MNConsumer<Boolean>>? = null

    fun isTextDirty(): Boolean
    {
        return this.inputText != this.dirtyText
    }

    fun getDirtyText(): String
    {
        return this.dirtyText
    }

    fun setTitle(stringRes: Int)
    {
        this.title = stringRes.getStringTemplate()
    }

    fun setEditorHint(stringRes: Int)
    {
        this.editorHint = stringRes.getStringTemplate()
    }

    fun commitDirtyText()
    {
        this.inputText = dirtyText
    }

    fun revertDirtyText()
    {
        this.dirtyText = inputText
    }

    fun signalTextChanged(text: String)
    {
        this.dirtyText = text
        MNCallback.safeInvoke(this.onTextChanged, this)
    }

    fun signalEditSave(onSaveResult: MNConsumer<Boolean>)
    {
        MNCallback.safeInvoke(this.onEditSave, this, onSaveResult)
    }
}
