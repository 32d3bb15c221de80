package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Wraps a button interaction consumer in another that sends the button to the busy state,
 * then hands the handling consumer an action that returns the button to idle again.
 */
internal class BusyMarkingConsumer (
    private val consumer: MNConsumer<MNAction>
) : MNConsumer<ButtonModel>
{
    override fun acceptThrows(button: ButtonModel)
    {
        this.markBusyAndRun(button)
    }

    fun markBusyAndRun(button: ButtonModel)
    {
        // Marked busy before the handoff; the button stays busy until the consumer runs the passed
        // action.
        button.markBusy()
        consumer.accept(MNAction { button.markIdle() })
    }
}
