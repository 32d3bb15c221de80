/*
 * Copies the RSVP response, the going, maybe and no counts, and whether the user may RSVP from an
 * EventCard into read-only fields. createFromModel builds a fresh instance, and updateFromModel
 * overwrites an existing one.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.cards.EventCard

class EventRSVPModel : BaseComponentModel<EventRSVPModel>()
{
    var savedResponse: String = "none"
        private set

    var goingCount: Int = 0
        private set

    var maybeCount: Int = 0
        private set

    var noCount: Int = 0
        private set

    var shouldDimGoingMaybeOptions: Boolean = false
        private set

    companion object
    {
        fun createFromModel(model: EventCard): EventRSVPModel
        {
            return EventRSVPModel().updateFromModel(model)
        }
    }

     fun updateFromModel(model: EventCard): EventRSVPModel
    {
        savedResponse = model.event.getResponse()
        goingCount = model.event.yesCount
        maybeCount = model.event.maybeCount
        noCount = model.event.noCount
        // True exactly when the event reports that the user cannot RSVP.
        shouldDimGoingMaybeOptions = !model.event.canUserRsvp
        return this
    }
}
