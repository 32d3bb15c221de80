/*
 * Accepts a SettingsLabelModel with no effect: acceptThrows forwards to acknowledge, whose empty
 * body leaves the label model untouched.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsLabelModel
import com.syrino.android.presenters.callbacks.MNConsumer

object LabelAckConsumerC : MNConsumer<SettingsLabelModel>
{
    override fun acceptThrows(aT: SettingsLabelModel)
    {
        acknowledge(aT)
    }

    private fun acknowledge(aNone: SettingsLabelModel) { }
}
