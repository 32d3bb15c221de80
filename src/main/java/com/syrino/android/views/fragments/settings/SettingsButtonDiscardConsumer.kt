package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [SettingsButtonModel] that does nothing.
 */
internal object SettingsButtonDiscardConsumer : MNConsumer<SettingsButtonModel>
{
    /**
     * A settings button handed in here is left unchanged; nothing runs.
     */
    override fun acceptThrows(button: SettingsButtonModel)
    {
        // this does nothing
    }
}
