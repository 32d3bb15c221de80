/*
 * Handles a failed avatar commit from CameraFragment. It logs the error, closes the loading dialog
 * opened before the commit, and shows an error dialog whose callback navigates back.
 */
package com.syrino.android.views.fragments

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper

import timber.log.Timber

internal object AvatarSaveErrorHandler : MNConsumer<CommandError> {
    override fun acceptThrows(value: CommandError) {
        onSaveFailed(value)
    }

    private fun onSaveFailed(error: CommandError) {
        Timber.e("Could not save new avatar: ${error.message}")
        LoadingDialog.close()
        // Navigating back waits for the error dialog's callback instead of happening right away.
        DialogHelper.showErrorDialog(error.message
        ) {
            FragmentNavigator.handleBackPressed()
        }
    }
}
