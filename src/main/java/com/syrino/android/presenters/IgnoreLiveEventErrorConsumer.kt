/*
 * Default onFailure for checkForLiveEvents; each CommandError is dropped, so failures go
 * unreported.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

internal object IgnoreLiveEventErrorConsumer : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError) {}
}
