/*
 * Forwards a ButtonComponent fixed at construction to the wrapped consumer, via
 * MNCallback.safeInvoke.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent

private class ButtonComponentPassingConsumer(
        private val component: ButtonComponent,
        private val consumer: MNConsumer<ButtonComponent>
) : MNConsumer<ButtonComponent> {
    /**
     * The argument is never read, so the same stored component goes out on every call.
     */
    override fun acceptThrows(it: ButtonComponent) {
        MNCallback.safeInvoke(consumer, component)
    }
}
