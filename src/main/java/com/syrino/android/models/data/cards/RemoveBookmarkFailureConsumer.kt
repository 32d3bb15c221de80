/*
 * Failure callback for un-saving a post. It logs the error and forwards the same CommandError to
 * the caller's consumer; PostCard.toggleBookmark pairs it with RemoveBookmarkSuccessAction.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

import timber.log.Timber

class RemoveBookmarkFailureConsumer(
    private val onError: MNConsumer<CommandError>
) : MNConsumer<CommandError> {

    override fun acceptThrows(error: CommandError) {
        onRemoveBookmarkFailed(error)
    }

    private fun onRemoveBookmarkFailed(error: CommandError) {
        Timber.e("Could not remove saved post: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }
}
