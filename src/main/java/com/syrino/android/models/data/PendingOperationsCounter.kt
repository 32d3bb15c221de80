/*
 * Function object that each async operation calls once when it finishes; it decrements the shared
 * AtomicInteger and runs onAllComplete when the count reaches zero or below.
 */
package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

internal class PendingOperationsCounter(
    private val pendingCount: AtomicInteger,
    private val onAllComplete: MNAction
) : () -> Unit {
    override fun invoke() {
        // Example: starting at 2, the first call gives 1 and does nothing, and the second gives 0
        // and fires; any further calls give negative counts and fire again.
        if (pendingCount.decrementAndGet() <= 0) {
            Timber.d("All async operations completed.")
            MNCallback.safeInvoke(onAllComplete)
        }
    }
}
