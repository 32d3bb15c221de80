/*
 * Default onSuccess for checkForLiveEvents; running it does nothing.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNAction

internal object NoOpAction : MNAction
{
    override fun runThrows() {}
}
