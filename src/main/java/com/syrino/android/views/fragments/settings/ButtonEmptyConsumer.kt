package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [ButtonModel] that does nothing.
 */
internal object ButtonEmptyConsumer : MNConsumer<ButtonModel>
{
    /**
     * The accepted button is not touched and no action follows.
     */
    override fun acceptThrows(button: ButtonModel)
    {
        // this does nothing
    }
}
