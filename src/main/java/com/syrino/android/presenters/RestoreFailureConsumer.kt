/*
 * Logs a failed membership restore and forwards the same CommandError, unchanged, to the caller's
 * error consumer.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class RestoreFailureConsumer(private val consumer: MNConsumer<CommandError>) : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError)
    {
        val restoreError : CommandError = it
        Timber.e("Failed to restore user network membership: ${restoreError.message}")
        MNCallback.safeInvoke(consumer, restoreError)
    }
}
