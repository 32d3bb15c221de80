/*
 * Handles a failed card commit by returning the given button model to idle and then showing the
 * error in a dialog.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil

internal class CardCommitErrorConsumer(val model: ButtonGutterModel) : MNConsumer<CommandError> {
    override fun acceptThrows(it: CommandError) {
        model.markIdle()
        DialogUtil.showError(it)
    }
}
