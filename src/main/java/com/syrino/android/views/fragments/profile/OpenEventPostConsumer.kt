/*
 * On each call, ignores the incoming MiniEventCardModel and asks ContentController for the stored
 * event's post id with its current instance index, finishing the chain with go().
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.component.content.MiniEventCardModel
import com.syrino.android.models.data.Event
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNConsumer

private class OpenEventPostConsumer(private val event: Event) : MNConsumer<MiniEventCardModel> {
    override fun acceptThrows(it: MiniEventCardModel) {
        ContentController.selectPostId(event.id)
            .withInstanceIndex(event.currentInstance.index)
            .go()
    }
}
