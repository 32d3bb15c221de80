/*
 * Bridges an edit-model save request to a text-based bi-consumer. It wraps the completion consumer
 * so the model is marked idle before the caller learns the result.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.models.component.settings.SettingsEditModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

/**
 * Callback that hands the edited text to the passed-in BiConsumer callback
 * and keeps the settings model busy until that callback reports back.
 */
class SettingsEditSaveCallback(
        private val model: SettingsEditModel,
        private val title: String,
        private val subtitle: String,
        private val hint: String,
        private val consumer: MNBiConsumer<String, MNConsumer<Boolean>>
    ) : MNBiConsumer<SettingsEditModel, MNConsumer<Boolean>>
{
    private fun saveEdit(aEmpty: SettingsEditModel, aOnComplete: MNConsumer<Boolean>)
    {
        model.markBusy()
        // Text is read from the argument model, but busy and idle are applied to the constructor's
        // model.
        MNCallback.safeInvoke(consumer, aEmpty.getDirtyText(),
            MNConsumer<Boolean> { success ->
                model.markIdle()
                // aOnComplete gets the result only after markIdle, for both true and false.
                MNCallback.safeInvoke(aOnComplete, success)
            }
        )
    }

    override fun accept(aT: SettingsEditModel, aU: MNConsumer<Boolean>)
    {
        saveEdit(aT, aU)
    }
}
