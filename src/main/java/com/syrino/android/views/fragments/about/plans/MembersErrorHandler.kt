/*
 * Logs a failed bundle-members request and gives the waiting consumer an empty member list, so the
 * members card still receives a result.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.models.json.data.MemberData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import timber.log.Timber

internal class MembersErrorHandler(private val callback: MNConsumer<List<MemberData>>) : MNConsumer<CommandError> {
  override fun acceptThrows(error: CommandError) {
    Timber.w("Could not obtain bundle members list: %s", error.message)
    // A failure looks the same to the consumer as a bundle with no matching members.
    callback.accept(emptyList<MemberData>().toMutableList())
  }
}
