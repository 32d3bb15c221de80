/*
 * Handles a CommandError by closing the loading dialog and showing the error in a dialog.
 */
package com.syrino.android.views.utils

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog

internal object ErrorAlertConsumer : MNConsumer<CommandError>
{
    override fun acceptThrows(input: CommandError)
    {
        showError(input)
    }

    private fun showError(commandError: CommandError)
    {
        // The loading dialog closes first so it does not stay over the error dialog.
        LoadingDialog.close()
        DialogUtil.showError(commandError)
    }
}
