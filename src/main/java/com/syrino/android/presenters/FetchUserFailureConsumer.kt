/*
 * Maps a failed user fetch to an AppSessionResult and sets AppSession's state before passing it
 * on; currentUser and the stored token stay in place.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class FetchUserFailureConsumer(private val consumer: MNConsumer<AppSessionResult>) : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError)
    {
        onUserFetchFailed(it)
    }

    private fun onUserFetchFailed(error: CommandError)
    {
        Timber.d("User Fetch Failure! HTTP ${error.status}")

        val result = AppSessionResult.userFetchFailure(error)

        // Codes 200 and 300 both give state 11, and any other code gives state 1. Example:
        // errorCode 300 gives state 11, so isLoggedIn is false even though currentUser still holds
        // the old user.
        when (result.errorCode)
        {
            200 ->
            {
                Timber.w("User Token Authorization Failure!")
                AppSession.changeState(11)
            }

            300 ->
            {
                Timber.e("Target User Not Found!")
                AppSession.changeState(11)
            }

            else ->
            {
                Timber.w("User Fetch Non-Fatal Problem. Marked for Pending Refresh...")
                AppSession.changeState(1)
            }
        }

        MNCallback.safeInvoke(consumer, result)
    }
}
