package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [SettingsButtonModel] that does nothing.
 */
internal object SettingsButtonNullConsumer : MNConsumer<SettingsButtonModel>
{
    /**
     * Accepting a settings button has no effect on it or anything else.
     */
    override fun acceptThrows(button: SettingsButtonModel)
    {
        // this does nothing
    }
}
