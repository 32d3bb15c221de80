/*
 * Turns the Boolean result of a leave-network request into running a stored MNAction: acceptThrows
 * forwards to onResult, which calls MNCallback.safeInvoke.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class LeaveNetworkCallback(private val action: MNAction) : MNConsumer<Boolean> {

    @Throws(Throwable::class)
    override fun acceptThrows(t: Boolean) {
        this.onResult(t)
    }

    /**
     * The action runs through safeInvoke whatever value success has.
     */
    fun onResult(success: Boolean) {
        MNCallback.safeInvoke(action)
    }
}
