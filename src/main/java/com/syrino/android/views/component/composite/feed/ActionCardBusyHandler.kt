/*
 * Click handler that marks the card model given at construction as busy and then runs the stored
 * action; the clicked model passed in is ignored.
 */
package com.syrino.android.views.component.composite.feed

import com.syrino.android.models.component.content.detail.ActionCardModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer

internal class ActionCardBusyHandler(private val model: ActionCardModel, private val action: MNAction) :
    MNConsumer<ActionCardModel> {
    override fun acceptThrows(clickedModel: ActionCardModel) {
        model.markBusy()
        action.run()
    }
}
