/*
 * Singleton BadgeModel consumer; acceptThrows ignores the badge, so every call has no effect.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNConsumer

private object NoOpBadgeConsumerB : MNConsumer<BadgeModel> {
    override fun acceptThrows(model: BadgeModel) {
        // Do nothing.
    }
}
