/*
 * Shows a CommandError in the standard error dialog; the fragment passes it as the failure handler
 * for its parallel startup loads.
 */
package com.syrino.android.views.fragments.payment

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil

internal object ErrorDialogConsumer : MNConsumer<CommandError> {
    override fun acceptThrows(it: CommandError) {
        DialogUtil.showError(it)
    }
}
