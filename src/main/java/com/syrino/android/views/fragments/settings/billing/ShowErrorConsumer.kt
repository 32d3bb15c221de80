/*
 * Provides a single shared error consumer that only forwards each error to the dialog utility,
 * leaving all other UI state untouched.
 */
package com.syrino.android.views.fragments.settings.billing

import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil

internal object ShowErrorConsumer : MNConsumer<CommandError> {
    override fun acceptThrows(error: CommandError) {
        DialogUtil.showError(error)
    }
}
