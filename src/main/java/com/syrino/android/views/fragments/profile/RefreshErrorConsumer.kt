/*
 * Failure callback for the profile editor's user refresh: it logs the error and shows it with
 * BackPressedAction attached for navigating back.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

internal object RefreshErrorConsumer : MNConsumer<CommandError>
{
    override fun acceptThrows(error: CommandError)
    {
        Timber.e("Failed to refresh current user: ${error.message}")
        DialogUtil.showError(error, BackPressedAction)
    }
}
