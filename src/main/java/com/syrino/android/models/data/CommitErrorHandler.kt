/*
 * Handles a failed commit of user changes by logging at debug level, then closing the shared
 * LoadingDialog and showing an error dialog, each step gated by its own constructor flag.
 */
package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

internal class CommitErrorHandler(
    private val showLoading: Boolean,
    private val showError: Boolean
) : MNConsumer<CommandError> {
    override fun acceptThrows(error: CommandError) {
        handleError(error)
    }

    private fun handleError(error: CommandError) {
        Timber.d("Failed to commit user changed to the server: ${error.message}")

        // With showLoading false, the LoadingDialog is left as it is.
        if (showLoading) {
            LoadingDialog.close()
        }

        // With both flags false, the error is only logged.
        if (showError) {
            DialogUtil.showError(error)
        }
    }
}
