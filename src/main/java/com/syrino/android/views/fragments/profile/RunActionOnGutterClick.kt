/*
 * Runs the stored MNAction whenever a TextGutterModel arrives, ignoring the model and calling run
 * directly instead of through MNCallback.safeInvoke.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

private class RunActionOnGutterClick(
        private val action: MNAction
) : MNConsumer<TextGutterModel> {
    override fun acceptThrows(it: TextGutterModel) {
        action.run()
    }
}
