/*
 * Wraps a caller's error consumer for avatar uploads: each CommandError is logged at warning level
 * with its message, then handed unchanged to that consumer via MNCallback.safeInvoke.
 */
package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class AvatarUploadErrorHandler(private val onError: MNConsumer<CommandError>) : MNConsumer<CommandError> {
    override fun acceptThrows(error: CommandError) {
        handleError(error)
    }

    private fun handleError(error: CommandError) {
        Timber.w("Failed to upload avatar image: ${error.message}")
        MNCallback.safeInvoke(onError, error)
    }
}
