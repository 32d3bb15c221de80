/*
 * Completes AppSession.createNetwork: the created community and host user become current, the
 * session is finalized with the host's newUserToken, the creation is logged to Analytics, and the
 * state moves to 100 before success is reported.
 */
package com.syrino.android.presenters

import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.CommunityCreationData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import timber.log.Timber

internal class CreateNetworkSuccessConsumer(private val consumer: MNConsumer<AppSessionResult>) : MNConsumer<CommunityCreationData>
{
    override fun acceptThrows(it: CommunityCreationData)
    {
        onNetworkCreated(it)
    }

    private fun onNetworkCreated(data: CommunityCreationData)
    {
        // Both are set before finalizeSession, which reads them for the token key and the user ID.
        AppSession.currentNetwork = Community.from(data.community)
        AppSession.currentUser = User.from(data.user)

        Timber.d("New Network Created: ${AppSession.currentNetwork.name} (${AppSession.currentNetwork.id})")
        Timber.d("New Network Host: ${AppSession.currentUser.email} (${AppSession.currentUser.id})")

        AppSession.finalizeSession(data.user.newUserToken)

        Analytics.logNetworkCreation()

        AppSession.changeState(100)
        MNCallback.safeInvoke(consumer, AppSessionResult.success())
    }
}
