/*
 * Specializes PostCardCompositeModel for EventCard with an empty body.
 */
package com.syrino.android.models.component.content.feed

import com.syrino.android.models.data.cards.EventCard

class EventCompositeModel : PostCardCompositeModel<EventCard>()
{

}
