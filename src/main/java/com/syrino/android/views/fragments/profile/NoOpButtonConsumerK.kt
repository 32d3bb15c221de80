/*
 * Singleton ButtonComponent consumer whose acceptThrows does no work with the button and returns
 * at once.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent

private object NoOpButtonConsumerK : MNConsumer<ButtonComponent> {
    override fun acceptThrows(button: ButtonComponent) {
        // Do nothing
    }
}
