package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [ButtonModel] that does nothing.
 */
internal object IdleButtonConsumer : MNConsumer<ButtonModel>
{
    /**
     * Accepting any button leaves it unchanged and triggers no action.
     */
    override fun acceptThrows(button: ButtonModel)
    {
        // this does nothing
    }
}
