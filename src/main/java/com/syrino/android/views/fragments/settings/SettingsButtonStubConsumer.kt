/*
 * Accepts a SettingsButtonModel and ignores it, filling an MNConsumer slot where a settings button
 * needs no reaction.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Do-nothing consumer for [SettingsButtonModel].
 */
internal object SettingsButtonStubConsumer : MNConsumer<SettingsButtonModel>
{
    override fun acceptThrows(button: SettingsButtonModel)
    {
        // this does nothing
    }
}
