/*
 * Reacts to a BadgeModel by writing a debug log line and then running the stored MNAction through
 * MNCallback.safeInvoke; the badge itself is never read.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import timber.log.Timber

private class EventsMoreButtonConsumer(
        private val action: MNAction
) : MNConsumer<BadgeModel> {
    override fun acceptThrows(it: BadgeModel) {
        Timber.d("Events More Button Clicked")
        MNCallback.safeInvoke(action)
    }
}
