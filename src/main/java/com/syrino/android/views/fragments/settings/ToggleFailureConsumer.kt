/*
 * Failure callback for the plan switch request. It logs the error, returns the button from busy to
 * idle, and shows an error dialog whose action performs a back press.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.utils.DialogUtil

import timber.log.Timber

internal class ToggleFailureConsumer<T>(val model: ButtonModel) : MNConsumer<T> {
    override fun acceptThrows(consumable: T) {
        invoke(consumable as CommandError)
    }

    fun invoke(error: CommandError) {
        Timber.d("Failed to toggle plan: %s", error.message)
        model.markIdle()
        DialogUtil.showError(error, BackPressedAction)
    }
}
