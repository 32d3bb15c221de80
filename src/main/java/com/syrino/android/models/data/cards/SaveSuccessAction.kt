/*
 * Success callback for saving a post; it logs, then runs the caller's action without changing any
 * saved-post state.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback

import timber.log.Timber

class SaveSuccessAction(private val onSuccess: MNAction) : MNAction {
    override fun runThrows() {
        Timber.d("Saved Post")
        MNCallback.safeInvoke(onSuccess)
    }
}
