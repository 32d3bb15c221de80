/*
 * Handles a request error by showing it in a dialog first and only then returning the given button
 * model to idle.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil

internal class MarkIdleOnErrorConsumer(val model: ButtonGutterModel) : MNConsumer<CommandError> {
    override fun acceptThrows(it: CommandError) {
        DialogUtil.showError(it)
        model.markIdle()
    }
}
