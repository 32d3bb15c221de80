/*
 * Error callback for updateSpaceLastSeen; errors are dropped, and UpdateLastSeenAction does not
 * run.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

internal object IgnoreSeenErrorConsumer : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError) {}
}
