/*
 * Logs a failed bundle-list request and hands the waiting consumer an empty list, so a failed
 * request still produces an answer.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class BundlesErrorHandler(private val callback: MNConsumer<List<BundleThinData>>) : MNConsumer<CommandError> {
  override fun acceptThrows(error: CommandError) {
    Timber.w("Could not obtain bundle list: %s", error.message)
    // Zero bundles stand in for the error, so the consumer handles failure the same way as no
    // matches.
    callback.accept(emptyList<BundleThinData>().toMutableList())
  }
}
