/*
 * Wraps an EventCard for an event-information component; signalStateChanged passes onStateChanged
 * and this model to MNCallback.safeInvoke.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class EventInfoModel : BaseComponentModel<EventInfoModel>()
{
    var eventCardModel: EventCard = EventCard.create()
    var onStateChanged: MNConsumer<EventInfoModel>? = null

    /**
     * Computed on each read from eventCardModel, so assigning a new card changes it at once.
     */
    val isDetailMode: Boolean
        get() = eventCardModel.isDetailMode

    fun signalStateChanged(): EventInfoModel
    {
        MNCallback.safeInvoke(onStateChanged, this)
        return this
    }
}
