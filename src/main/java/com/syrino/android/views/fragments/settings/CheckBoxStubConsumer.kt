/*
 * Accepts a CheckBoxModel and does nothing with it, usable wherever an MNConsumer of CheckBoxModel
 * is required but no reaction is wanted.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Do-nothing consumer for [CheckBoxModel].
 */
internal object CheckBoxStubConsumer : MNConsumer<CheckBoxModel>
{
    override fun acceptThrows(checkbox: CheckBoxModel)
    {
        // this does nothing
    }
}
