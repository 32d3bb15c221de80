/*
 * Receives the outcome of ending the session and ties it to the busy button that started it. On
 * success it begins the request-access flow and leaves the button busy until that flow's Boolean
 * callback marks it idle. On failure it closes the LoadingDialog, marks the button idle at once
 * and shows the original error in a dialog.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.presenters.AppSessionResult
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

internal class TerminateSessionConsumer(private val button: ButtonComponent): MNConsumer<AppSessionResult>
{
    @Throws(Exception::class)
    override fun acceptThrows(result: AppSessionResult)
    {
        handleSessionResult(result)
    }

    private fun handleSessionResult(result: AppSessionResult)
    {
        if (result.isSuccess)
        {
            Timber.d("Session Terminated. Starting Request Access Flow...")
            Onboarding.beginRequestAccess(MNConsumer<Boolean> { button.model.markIdle() }, true)
        }
        else
        {
            Timber.e("Failed to terminate session: ${result.originalError.message}")
            LoadingDialog.close()
            button.model.markIdle()
            DialogHelper.showErrorDialog(result.originalError)
        }
    }
}
