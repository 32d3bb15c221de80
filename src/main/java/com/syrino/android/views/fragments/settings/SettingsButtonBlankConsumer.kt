package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [SettingsButtonModel] that does nothing.
 */
internal object SettingsButtonBlankConsumer : MNConsumer<SettingsButtonModel>
{
    /**
     * Receiving a settings button triggers nothing and leaves the button unchanged.
     */
    override fun acceptThrows(button: SettingsButtonModel)
    {
        // this does nothing
    }
}
