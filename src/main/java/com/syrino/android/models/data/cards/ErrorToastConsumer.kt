/*
 * Handles a failed command by closing the loading dialog and showing a toast with the error's
 * message, or a generic try-again string when the message is null.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog

internal object ErrorToastConsumer : MNConsumer<CommandError> {
    override fun acceptThrows(error: CommandError) {
        LoadingDialog.close()
        ToastUtil.showError(error.message ?: getString(R.string.error_try_again))
    }
}
