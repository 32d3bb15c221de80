/*
 * Failure callback for deleting a post. It logs the error and hands the same CommandError to the
 * caller's consumer, so the caller learns what went wrong.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

import timber.log.Timber

class DeleteFailureConsumer(
    private val onError: MNConsumer<CommandError>
) : MNConsumer<CommandError> {

    override fun acceptThrows(error: CommandError) {
        onDeleteFailed(error)
    }

    private fun onDeleteFailed(error: CommandError) {
        Timber.e("Failed to delete post: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }
}
