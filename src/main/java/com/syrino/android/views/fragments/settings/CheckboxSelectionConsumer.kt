/*
 * Passes a group's selected checkbox and its model's data tag, as text, to a wrapped consumer.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.CheckBoxComponent

internal class CheckboxSelectionConsumer(
    private val consumer: MNBiConsumer<CheckBoxComponent, String>
) : MNConsumer<CheckboxGroup>
{
    override fun acceptThrows(group: CheckboxGroup)
    {
        this.notifySelection(group)
    }

    fun notifySelection(group: CheckboxGroup)
    {
        // The consumer is called through MNCallback.safeInvoke, with dataTag converted by
        // toString, so a tag of 3 arrives as the string "3".
        MNCallback.safeInvoke(consumer, group.selectedCheckbox,
                            group.selectedCheckbox.model.dataTag.toString())
    }
}
