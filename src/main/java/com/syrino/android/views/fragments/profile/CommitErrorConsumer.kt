/*
 * Failure callback for commitChangesThen: it logs and shows the error, then closes the loading
 * dialog opened before the commit, so the follow-up action never runs.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

internal object CommitErrorConsumer : MNConsumer<CommandError>
{
    override fun acceptThrows(error: CommandError)
    {
        Timber.e("Failed to commit the user changes: ${error.message}")
        DialogUtil.showError(error)
        LoadingDialog.close()
    }
}
