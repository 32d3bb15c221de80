/*
 * Singleton action with no fields; its only step on run is closing the shared loading dialog,
 * nothing more or less.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.LoadingDialog

/**
 * Action that closes the loading dialog.
 */
internal object CloseLoadingDialogAfterLinkedInAction : MNAction {
    override fun runThrows() {
        LoadingDialog.close()
    }
}
