/*
 * Wraps an EventCard for display in a list, with the space context it belongs to and a listener
 * for the more menu. The listener receives this model when signalMoreMenuClick runs.
 */
package com.syrino.android.models.component.specialized

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer

class EventListCardModel(eventModel: EventCard) : BaseComponentModel<EventListCardModel>()
{
    var eventModel: EventCard = eventModel

    var onMoreMenuClickListener: MNConsumer<EventListCardModel>? = null
    /**
     * Computed once when the model is created; later network changes do not update it.
     */
    var spaceContext: SpaceInfo = SpaceInfo.createFromCurrentNetwork()

    fun signalMoreMenuClick()
    {
        // Passes the listener and this model to MNCallback.safeInvoke instead of calling accept
        // directly.
        MNCallback.safeInvoke(onMoreMenuClickListener, this)
    }
}
