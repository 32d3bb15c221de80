/*
 * Adapts a consumer of CommandError into a consumer of any type T, so it can fill a
 * failure-callback slot typed for another value.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

internal class ErrorForwardingConsumer<T>(val consumer: MNConsumer<CommandError>) : MNConsumer<T> {
    override fun acceptThrows(consumable: T) {
        // The cast throws ClassCastException unless the delivered value really is a CommandError,
        // whatever T is.
        invoke(consumable as CommandError)
    }

    fun invoke(error: CommandError) {
        MNCallback.safeInvoke(consumer, error)
    }
}
