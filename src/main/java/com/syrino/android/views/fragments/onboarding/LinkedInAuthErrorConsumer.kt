/*
 * Consumes an authorization-failure CommandError as a stateless Kotlin object. acceptThrows
 * delegates to handleError, which logs the message and closes the LoadingDialog. It calls
 * showError only when the error does not match code 19.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.showError
import timber.log.Timber

internal object LinkedInAuthErrorConsumer : MNConsumer<CommandError>
{
    @Throws(Exception::class)
    override fun acceptThrows(error: CommandError)
    {
        handleError(error)
    }

    private fun handleError(error: CommandError)
    {
        Timber.w("LinkedIn Authorization Failed: ${error.message}")
        LoadingDialog.close()
        // Errors with code 19 are not shown to the user
        if (!error.isCode(19))
        {
            showError(error)
        }
    }
}
