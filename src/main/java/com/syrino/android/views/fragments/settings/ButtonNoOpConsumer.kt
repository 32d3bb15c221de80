package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [ButtonModel] that does nothing.
 */
internal object ButtonNoOpConsumer : MNConsumer<ButtonModel>
{
    /**
     * Any button passed in is left as is; nothing else runs.
     */
    override fun acceptThrows(button: ButtonModel)
    {
        // this does nothing
    }
}
