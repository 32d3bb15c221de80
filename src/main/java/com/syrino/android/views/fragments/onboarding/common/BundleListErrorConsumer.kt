/*
 * Turns a failed bundle-list request into an empty list for the wrapped callback and logs the
 * error message, so the callback gets a list even on failure.
 */
package com.syrino.android.views.fragments.onboarding.common

import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class BundleListErrorConsumer( private val callback: MNConsumer<List<BundleThinData>> ) : MNConsumer<CommandError>
{
    override fun acceptThrows( error: CommandError )
    {
        Timber.w("Could not obtain bundle list: %s", error.message)
        callback.accept( ArrayList() )
    }
}
