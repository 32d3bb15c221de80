/*
 * Enables a button while a stored checkbox component is checked and disables it otherwise,
 * re-evaluated each time a checkbox model arrives.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent

internal class CheckboxEnableSync (
    private val button: ButtonComponent,
    private val checkbox: CheckBoxComponent
) : MNConsumer<CheckBoxModel>
{
    override fun acceptThrows(checkbox: CheckBoxModel)
    {
        this.syncEnabled(checkbox)
    }

    fun syncEnabled(checkbox: CheckBoxModel)
    {
        // The state comes from the stored component's model, not the argument, which only triggers
        // the update.
        button.model.markEnabled((this.checkbox.model as CheckBoxModel).isChecked)
    }
}
