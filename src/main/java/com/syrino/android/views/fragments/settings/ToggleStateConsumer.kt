/*
 * Turns a switch card into a two-argument notification, passing the card and its toggled value to
 * a wrapped consumer.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsSwitchCardModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

internal class ToggleStateConsumer(
    private val consumer: MNBiConsumer<SettingsSwitchCardModel, Boolean>
) : MNConsumer<SettingsSwitchCardModel>
{
    override fun acceptThrows(card: SettingsSwitchCardModel)
    {
        this.notifyToggled(card)
    }

    fun notifyToggled(card: SettingsSwitchCardModel)
    {
        // toggled is read when this runs, so the consumer gets the card's state at that moment.
        MNCallback.safeInvoke(consumer, card, card.toggled)
    }
}
