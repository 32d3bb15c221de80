/*
 * Error callback for checkFeedHasNewActivity's fetch; each CommandError is dropped without
 * logging.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

internal object IgnoreFetchErrorConsumer : MNConsumer<CommandError>
{
    override fun acceptThrows(it: CommandError) {}
}
