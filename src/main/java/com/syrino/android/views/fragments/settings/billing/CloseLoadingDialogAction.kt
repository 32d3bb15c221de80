/*
 * Provides a single shared action that closes the loading dialog whenever it is run.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.LoadingDialog

internal object CloseLoadingDialogAction : MNAction{
    override fun runThrows() {
        LoadingDialog.close()
    }
}
