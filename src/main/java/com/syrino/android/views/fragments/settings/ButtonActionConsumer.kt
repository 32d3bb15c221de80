/*
 * Runs the action of an ActionWithTitle for any button passed in, ignoring the button itself.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.presenters.callbacks.MNConsumer

internal class ButtonActionConsumer(private val title: ActionWithTitle) : MNConsumer<ButtonModel>
{
    /**
     * acceptThrows delegates to runAction, so both run the same action.
     */
    override fun acceptThrows(button: ButtonModel)
    {
        this.runAction(button)
    }

    fun runAction(button: ButtonModel)
    {
        title.action.run()
    }
}
