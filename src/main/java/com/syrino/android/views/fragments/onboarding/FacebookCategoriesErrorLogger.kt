package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil

import timber.log.Timber

/**
 * Consumer that logs creator categories fetch errors, closes the loading dialog and shows the error.
 */
internal object FacebookCategoriesErrorLogger : MNConsumer<CommandError> {
    override fun acceptThrows(item: CommandError) {
        handleCategoriesError(item)
    }

    /**
     * Closes the loading dialog first so it is no longer open when the error dialog appears.
     */
    private fun handleCategoriesError(error: CommandError) {
        Timber.w("Failed to fetch Creator Categories: ${error.message}")
        LoadingDialog.close()
        DialogUtil.showError(error)
    }
}
