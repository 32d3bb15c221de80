/*
 * Singleton consumer for LinkedIn registration errors: logs the message, closes the loading
 * dialog, then shows the error unless its code is 19.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil

import timber.log.Timber

/**
 * Consumer that handles LinkedIn registration errors.
 */
internal object LinkedInRegistrationErrorHandler : MNConsumer<CommandError> {
    override fun acceptThrows(item: CommandError) {
        handleLinkedInError(item)
    }

    private fun handleLinkedInError(error: CommandError) {
        Timber.w("LinkedIn Registration Failed: ${error.message}")
        LoadingDialog.close()
        // Code 19 ends handling right after the loading dialog is closed, so no error dialog is
        // shown; any other code is displayed.
        if (error.isCode(19)) {
            return
        }
        DialogUtil.showError(error)
    }
}
