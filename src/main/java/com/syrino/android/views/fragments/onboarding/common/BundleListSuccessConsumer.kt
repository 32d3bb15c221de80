/*
 * Unwraps a successful bundle-list response and passes only its items to the wrapped callback,
 * which the error consumer feeds with an empty list instead.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.callbacks.MNConsumer

internal class BundleListSuccessConsumer( private val callback: MNConsumer<List<BundleThinData>> ) : MNConsumer<ListData<BundleThinData>>
{
    override fun acceptThrows( bundleList: ListData<BundleThinData> )
    {
        callback.accept( bundleList.items )
    }
}
