/*
 * Handles a failed command by closing the loading dialog, showing the error in a dialog, and then
 * running the stored completion action, in that order.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil

internal class ErrorDismissConsumer(private val onComplete: MNAction) : MNConsumer<CommandError> {

    override fun acceptThrows(error: CommandError) {
        LoadingDialog.close()
        DialogUtil.showError(error)
        onComplete.run()
    }
}
