/*
 * Shows a failed network command's error in a dialog and sets the given button gutter back to
 * idle, so its busy state does not persist.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil

internal class CommandErrorConsumer(
    private val buttonGutter: ButtonGutterModel
) : MNConsumer<CommandError> {
    override fun acceptThrows(it: CommandError) {
        DialogUtil.showError(it)
        buttonGutter.markIdle()
    }
}
