package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

internal class ForwardErrorHandler2(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError> {
    override fun acceptThrows(error: CommandError) {
        forwardError(error)
    }

    private fun forwardError(it: CommandError) {
        // Passes the error on by calling accept directly, with no logging and no safeInvoke.
        onError.accept(it)
    }
}
