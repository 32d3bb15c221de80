/*
 * Turns any error into running the wrapped action. The error is never read, so a null error
 * behaves the same as a real one.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError

internal class RunActionOnErrorConsumer(val action: MNAction) : MNConsumer<CommandError> {
    override fun acceptThrows(it: CommandError?) {
        action.run()
    }
}
