/*
 * Success counterpart of CommitErrorHandler: it logs the commit and closes the LoadingDialog only
 * when showLoading is true.
 */
package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.views.dialogs.LoadingDialog
import timber.log.Timber

internal class CommitSuccessAction(private val showLoading: Boolean) : MNAction {
    override fun runThrows() {
        Timber.d("Successfully committed user changes to the server.")
        if (showLoading) {
            LoadingDialog.close()
        }
    }
}
