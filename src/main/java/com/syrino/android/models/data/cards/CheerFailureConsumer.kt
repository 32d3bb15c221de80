/*
 * Failure callback for cheering a post. It logs the error as a warning and runs the caller's
 * completion action without the error, so the caller's follow-up runs whether the cheer succeeded
 * or failed.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

import timber.log.Timber

class CheerFailureConsumer(private val onComplete: MNAction) : MNConsumer<CommandError> {

    override fun acceptThrows(error: CommandError) {
        onCheerFailed(error)
    }

    private fun onCheerFailed(error: CommandError) {
        Timber.w("Cheer Failed: ${error.message}")
        MNCallback.safeInvoke(onComplete)
    }
}
