/*
 * Replaces AppSession.currentUser with freshly fetched data and reports success; refresh moves the
 * state to 100 when it receives that result.
 */
package com.syrino.android.presenters

import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.UserData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import timber.log.Timber

internal class FetchUserSuccessConsumer(private val consumer: MNConsumer<AppSessionResult>) : MNConsumer<UserData>
{
    override fun acceptThrows(it: UserData)
    {
        onUserFetched(it)
    }

    private fun onUserFetched(userData: UserData)
    {
        Timber.d("User Refresh Successful")

        AppSession.currentUser = User.from(userData)

        MNCallback.safeInvoke(consumer, AppSessionResult.success())
    }
}
