/*
 * Singleton MNAction whose runThrows returns at once without doing anything.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.presenters.callbacks.MNAction

private object NoOpActionAk : MNAction {
    override fun runThrows() {
        // Do nothing.
    }
}
