/*
 * On a successful network fetch, replaces AppSession.currentNetwork with the fresh data and
 * reports success. The state is left alone; refresh and the sign-in paths set it afterward.
 */
package com.syrino.android.presenters

import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import timber.log.Timber

internal class FetchNetworkSuccessConsumer(private val consumer: MNConsumer<AppSessionResult>) : MNConsumer<CommunityData>
{
    override fun acceptThrows(it: CommunityData)
    {
        onNetworkFetched(it)
    }

    private fun onNetworkFetched(networkData: CommunityData)
    {
        Timber.d("Network Fetch Successful")

        AppSession.currentNetwork = Community.from(networkData)

        MNCallback.safeInvoke(consumer, AppSessionResult.success())
    }
}
