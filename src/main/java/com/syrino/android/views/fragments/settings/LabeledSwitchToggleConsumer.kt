/*
 * Turns a switch toggle into a call on the wrapped bi-consumer, passing the switch model and its
 * toggled flag.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

import timber.log.Timber

/**
 * Consumer for LabeledSwitch toggles
 */
class LabeledSwitchToggleConsumer(
    private val consumer: MNBiConsumer<SettingsSwitchModel, Boolean>
) : MNConsumer<SettingsSwitchModel> {

    private fun onToggled(aC: SettingsSwitchModel)
    {
        Timber.d("Labeled Switch Toggled")
        // toggled is read at call time, so the consumer gets the flag's value as it stands then.
        MNCallback.safeInvoke(consumer, aC, aC.toggled)
    }

    override fun acceptThrows(aT: SettingsSwitchModel)
    {
        onToggled(aT)
    }
}
