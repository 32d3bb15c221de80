package com.syrino.android.views.fragments.onboarding

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

/**
 * Consumer for errors that are ignored.
 */
internal object IgnoreErrorConsumer : MNConsumer<CommandError> {
    /**
     * Accepts any error and does nothing with it. It writes no log and shows no dialog.
     */
    override fun acceptThrows(item: CommandError) {
        // Intentionally ignored
    }
}
