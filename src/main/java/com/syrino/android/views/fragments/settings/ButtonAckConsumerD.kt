/*
 * Accepts a ButtonModel with no effect: acceptThrows forwards to acknowledge, whose empty body
 * leaves the model untouched.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer

object ButtonAckConsumerD: MNConsumer<ButtonModel>
{
    override fun acceptThrows(aT: ButtonModel)
    {
        acknowledge(aT)
    }

    private fun acknowledge(aNone: ButtonModel) { }
}
