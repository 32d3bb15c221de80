/*
 * Turns a failed create-network request into AppSessionResult.generalFailure for the caller of
 * AppSession.createNetwork, leaving AppSession's fields and state as they were.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class CreateNetworkFailureConsumer(private val consumer: MNConsumer<AppSessionResult>) : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError)
    {
        onNetworkCreateFailure(it)
    }

    private fun onNetworkCreateFailure(error: CommandError)
    {
        Timber.w("Failed to create new network: ${error.message}")
        MNCallback.safeInvoke(consumer, AppSessionResult.generalFailure(error))
    }
}
