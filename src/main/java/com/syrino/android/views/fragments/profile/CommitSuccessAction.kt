/*
 * Success callback for commitChangesThen: it runs the wrapped follow-up action through
 * MNCallback.safeInvoke, then closes the loading dialog shown before the commit.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.dialogs.LoadingDialog
import timber.log.Timber

internal class CommitSuccessAction (
    private val action: MNAction
) : MNAction
{
    override fun runThrows()
    {
        Timber.d("Successfully committed the user changes")

        MNCallback.safeInvoke(action)
        LoadingDialog.close()
    }
}
