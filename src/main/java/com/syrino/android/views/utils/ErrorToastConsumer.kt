/*
 * Handles a CommandError by closing the loading dialog and showing the error as a toast.
 */
package com.syrino.android.views.utils

import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog

internal object ErrorToastConsumer: MNConsumer<CommandError>
{
    override fun acceptThrows(input: CommandError)
    {
        showError(input)
    }

    private fun showError(error: CommandError)
    {
        // Closing first means a failed request does not leave the loading dialog open.
        LoadingDialog.close()
        ToastUtil.showError(error)
    }
}
