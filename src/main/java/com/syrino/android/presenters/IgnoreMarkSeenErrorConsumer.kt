/*
 * Error callback for markEventsSeen in setHasNewEvents; the error is dropped, no broadcast
 * follows.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

internal object IgnoreMarkSeenErrorConsumer : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError) {}
}
