/*
 * Singleton consumer of a CommandError that closes the loading dialog and then shows the error
 * through DialogUtil, writing no log line.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil

/**
 * Consumer that closes the loading dialog and shows the error.
 */
internal object CreatorCategoriesErrorShower : MNConsumer<CommandError> {
    override fun acceptThrows(item: CommandError) {
        handleCategoriesError(item)
    }

    private fun handleCategoriesError(error: CommandError) {
        // Closing comes first, so the loading dialog is already dismissed before the error dialog
        // is shown.
        LoadingDialog.close()
        DialogUtil.showError(error)
    }
}
