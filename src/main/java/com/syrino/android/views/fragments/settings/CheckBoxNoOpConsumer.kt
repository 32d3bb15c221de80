package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Consumer of a [CheckBoxModel] that does nothing.
 */
internal object CheckBoxNoOpConsumer : MNConsumer<CheckBoxModel>
{
    /**
     * Accepting a checkbox model changes nothing and starts no further action.
     */
    override fun acceptThrows(checkbox: CheckBoxModel)
    {
        // this does nothing
    }
}
