/*
 * Hands every ButtonComponent it receives straight to the wrapped consumer, invoking that consumer
 * through MNCallback.safeInvoke with the unchanged component.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent

private class ButtonForwardConsumerAf(private val consumer: MNConsumer<ButtonComponent>) : MNConsumer<ButtonComponent> {
    override fun acceptThrows(c: ButtonComponent) {
        MNCallback.safeInvoke(consumer, c)
    }
}
