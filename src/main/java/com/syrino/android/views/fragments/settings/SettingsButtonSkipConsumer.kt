package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [SettingsButtonModel] that does nothing.
 */
internal object SettingsButtonSkipConsumer : MNConsumer<SettingsButtonModel>
{
    /**
     * Any settings button passed in is left as is; nothing else runs.
     */
    override fun acceptThrows(button: SettingsButtonModel)
    {
        // this does nothing
    }
}
