/*
 * Singleton consumer for SSO registration errors that logs a warning with the message, closes the
 * loading dialog and shows the error.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil

import timber.log.Timber

/**
 * Consumer that handles SSO registration errors.
 */
internal object SsoRegistrationErrorHandler : MNConsumer<CommandError> {
    override fun acceptThrows(item: CommandError) {
        handleSsoError(item)
    }

    private fun handleSsoError(error: CommandError) {
        Timber.w("SSO Registration Failed: ${error.message}")
        // There is no code-19 early return here, unlike the Facebook, LinkedIn and Google
        // handlers, so every error is displayed.
        LoadingDialog.close()
        DialogUtil.showError(error)
    }
}
