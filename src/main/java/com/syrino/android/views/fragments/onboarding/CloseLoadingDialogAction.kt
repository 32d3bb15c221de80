/*
 * Singleton action that, when run, only closes the shared loading dialog; it takes no input and
 * keeps no state.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.LoadingDialog

/**
 * Action that closes the loading dialog.
 */
internal object CloseLoadingDialogAction : MNAction {
    override fun runThrows() {
        LoadingDialog.close()
    }
}
