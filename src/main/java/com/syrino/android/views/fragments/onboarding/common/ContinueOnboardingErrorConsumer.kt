/*
 * Handles errors from continuing onboarding by logging the failure and showing an error dialog. It
 * then runs the action given at construction through MNCallback.safeInvoke, which lets the caller
 * attach cleanup such as resetting a busy button.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogHelper
import timber.log.Timber

internal class ContinueOnboardingErrorConsumer(private val action: MNAction): MNConsumer<CommandError>
{
    @Throws(Exception::class)
    override fun acceptThrows(error: CommandError)
    {
        handleError(error)
    }

    private fun handleError(error: CommandError)
    {
        Timber.e("Continue Onboarding Failed: ${error.message}")
        DialogHelper.showErrorDialog(error)
        MNCallback.safeInvoke(action)
    }
}
