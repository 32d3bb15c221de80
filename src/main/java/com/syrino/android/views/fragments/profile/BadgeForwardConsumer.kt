/*
 * Wraps another BadgeModel consumer and passes each badge it receives, unchanged, to that consumer
 * through MNCallback.safeInvoke.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

private class BadgeForwardConsumer(private val consumer: MNConsumer<BadgeModel>) : MNConsumer<BadgeModel> {
    override fun acceptThrows(model: BadgeModel) {
        MNCallback.safeInvoke(consumer, model)
    }
}
