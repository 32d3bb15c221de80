/*
 * Logs a failed asynchronous commit at error level with the error's message, then passes the same
 * CommandError unchanged to the wrapped consumer through MNCallback.safeInvoke.
 */
package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class AsyncCommitErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError> {
    override fun acceptThrows(error: CommandError) {
        handleError(error)
    }

    private fun handleError(error: CommandError) {
        Timber.e("Could not commit async changes: ${error.message}")
        // The caller's consumer runs only after the log line has been written.
        MNCallback.safeInvoke(onError, error)
    }
}
