/*
 * Handles a failed gallery fetch delivered as a CommandError by logging a warning, closing the
 * LoadingDialog and always showing the error. Unlike the authorization consumers beside it, it
 * filters out no error code.
 */
package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.utils.showError
import timber.log.Timber

internal object GalleryFetchErrorConsumer : MNConsumer<CommandError>
{
    @Throws(Exception::class)
    override fun acceptThrows(error: CommandError)
    {
        handleError(error)
    }

    private fun handleError(error: CommandError)
    {
        Timber.w("Failed to fetch network gallery: ${error.message}")
        LoadingDialog.close()
        showError(error)
    }
}
