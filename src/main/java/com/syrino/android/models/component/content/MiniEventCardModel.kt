/*
 * Wraps one Event for a small card. It starts as Event.EMPTY, so it is never null, and setEvent
 * returns the model for chaining.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.Event

class MiniEventCardModel : BaseComponentModel<MiniEventCardModel>() {
    var event: Event = Event.EMPTY
        private set

    fun setEvent(event: Event): MiniEventCardModel {
        this.event = event
        return this
    }
}
