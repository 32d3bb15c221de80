/*
 * Counts completions of a group of parallel supplemental fetches and fires the group's success
 * callback at zero.
 */
package com.syrino.android.models.data

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback

import java.util.concurrent.atomic.AtomicInteger

import timber.log.Timber

// Invokes onSuccess once every pending fetch has reported completion.
internal class SupplementalFetchCounter(
    private val pendingCount: AtomicInteger,
    private val onSuccess: MNAction
) : MNAction
{
    override fun runThrows()
    {
        // Atomic decrement loses no concurrent updates: with 2 pending, the first call leaves 1
        // and the second reaches 0.
        if (pendingCount.decrementAndGet() <= 0)
        {
            Timber.d("All pending data fetched.")
            MNCallback.safeInvoke(onSuccess)
        }
    }
}
