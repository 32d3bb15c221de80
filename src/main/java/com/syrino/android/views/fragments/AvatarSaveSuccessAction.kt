/*
 * Runs after a successful avatar commit from CameraFragment. It logs, closes the loading dialog
 * opened before the commit, and navigates back.
 */
package com.syrino.android.views.fragments

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.navigation.FragmentNavigator

import timber.log.Timber

internal object AvatarSaveSuccessAction : MNAction {
    override fun runThrows() {
        Timber.d("New Avatar Saved to Server!")
        LoadingDialog.close()
        FragmentNavigator.handleBackPressed()
    }
}
