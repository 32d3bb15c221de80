package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [SettingsButtonModel] that does nothing.
 */
internal object SettingsButtonInertConsumer : MNConsumer<SettingsButtonModel>
{
    /**
     * The accepted settings button stays as it was and no callback follows.
     */
    override fun acceptThrows(button: SettingsButtonModel)
    {
        // this does nothing
    }
}
