/*
 * Failure callback for saving a post. It logs the error and forwards the same CommandError to the
 * caller's consumer when PostCard.toggleBookmark fails to save.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

import timber.log.Timber

class SaveFailureConsumer(
    private val onError: MNConsumer<CommandError>
) : MNConsumer<CommandError> {

    override fun acceptThrows(error: CommandError) {
        onSaveFailed(error)
    }

    private fun onSaveFailed(error: CommandError) {
        Timber.e("Could not save post: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }
}
