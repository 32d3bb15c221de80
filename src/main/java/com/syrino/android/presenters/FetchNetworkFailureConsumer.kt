/*
 * Turns a failed network fetch into an AppSessionResult and sets AppSession's state from its
 * errorCode before passing the result on, so callers already see the new state inside their
 * callback.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class FetchNetworkFailureConsumer(private val consumer: MNConsumer<AppSessionResult>) : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError)
    {
        onNetworkFetchFailed(it)
    }

    private fun onNetworkFetchFailed(error: CommandError)
    {
        Timber.d("Network Fetch Failure! HTTP ${error.status}")

        val result = AppSessionResult.networkFetchFailure(error)

        // Error code 200 gives state 11 when a user token exists and state 2 otherwise, 300 gives
        // state 10, and any other code gives state 1. Example: errorCode 300 gives state 10, after
        // which refresh and synchronize answer invalidState.
        when (result.errorCode)
        {
            200 ->
            {
                if (AppSession.hasUserToken)
                {
                    Timber.w("User Token Authorization Failure!")
                    AppSession.changeState(11)
                }
                else
                {
                    Timber.w("Application Token Authorization Failure!")
                    AppSession.changeState(2)
                }
            }

            300 ->
            {
                Timber.e("Target Network Not Found!")
                AppSession.changeState(10)
            }

            else ->
            {
                Timber.w("Network Fetch Non-Fatal Problem. Marked for Pending Refresh...")
                AppSession.changeState(1)
            }
        }

        MNCallback.safeInvoke(consumer, result)
    }
}
