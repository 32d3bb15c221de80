/*
 * Singleton consumer that passes each CommandError straight to DialogUtil.showError; unlike most
 * error consumers here, it does not touch the loading dialog.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil

/**
 * Consumer that shows an error dialog.
 */
internal object ShowErrorConsumer : MNConsumer<CommandError> {
    override fun acceptThrows(item: CommandError) {
        showError(item)
    }

    private fun showError(error: CommandError) {
        DialogUtil.showError(error)
    }
}
