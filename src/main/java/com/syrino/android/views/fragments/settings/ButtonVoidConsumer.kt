package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [ButtonModel] that does nothing.
 */
internal object ButtonVoidConsumer : MNConsumer<ButtonModel>
{
    /**
     * Accepting a button has no effect on it or anything else.
     */
    override fun acceptThrows(button: ButtonModel)
    {
        // this does nothing
    }
}
