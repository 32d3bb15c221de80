/*
 * A generic CommandError consumer that closes the LoadingDialog and then shows the error, with no
 * logging or code filtering. As a stateless object it can be reused freely.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.showError

internal object ShowErrorAndCloseConsumer : MNConsumer<CommandError>
{
    @Throws(Exception::class)
    override fun acceptThrows(error: CommandError)
    {
        handleError(error)
    }

    private fun handleError(error: CommandError)
    {
        LoadingDialog.close()
        showError(error)
    }
}
