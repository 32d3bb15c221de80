/*
 * Handles a failed authorization reported as a CommandError, as a shared singleton MNConsumer. It
 * logs a warning and closes the LoadingDialog for every error. It then calls showError only when
 * isCode(19) is false, so that code ends silently once the dialog is gone.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.showError
import timber.log.Timber

internal object FacebookAuthErrorConsumer : MNConsumer<CommandError>
{
    @Throws(Exception::class)
    override fun acceptThrows(error: CommandError)
    {
        handleError(error)
    }

    private fun handleError(error: CommandError)
    {
        Timber.w("Facebook Authorization Failed: ${error.message}")
        LoadingDialog.close()
        // Errors with code 19 are not shown to the user
        if (!error.isCode(19))
        {
            showError(error)
        }
    }
}
