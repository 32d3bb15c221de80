/*
 * Extends post data with event fields parsed from JSON: the thin data of one instance, the
 * upcoming instances and the recurrence rule texts.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class EventData : PostData() {
  companion object {
    @JvmStatic
    fun createFromInstance(instanceData: EventInstanceData): EventData {
      // Returns the event nested inside the instance after changing it in place, not a copy. Its
      // eventInstance now refers back to the given instance, and anyone holding that instance's
      // event sees the change.
      return instanceData.event.apply {
        eventInstance = instanceData
      }
    }
  }


  // Event specific data
  @JvmField @SerializedName("lock_rsvps_per_instance") var lockRsvpsPerInstance: Boolean = false
  @JvmField @SerializedName("event_type") var eventType: String = ""
  @JvmField @SerializedName("rsvp_enabled") var rsvpEnabled: Boolean = false
  @JvmField @SerializedName("restricted_event") var restrictedEvent: Boolean = false
  @JvmField @SerializedName("time_zone") var timeZone: String = ""
  /**
   * Serialized as live_chat_link, although the property is named textChatLink.
   */
  @JvmField @SerializedName("live_chat_link") var textChatLink: String = ""
  @JvmField @SerializedName("has_external_event_link") var hasExternalEventLink: Boolean = false
  @JvmField @SerializedName("calendar_link") var calendarLink: String = ""
  @JvmField @SerializedName("external_event_link_type") var externalEventLinkType: String = ""
  @JvmField @SerializedName("hidden_from_feed") var hiddenFromFeed: Boolean = false
  @JvmField @SerializedName("is_recurring") var isRecurring: Boolean = false

  @JvmField @SerializedName("event_instance") var eventInstance: EventInstanceThinData = EventInstanceThinData()
  @JvmField @SerializedName("upcoming_event_instances") var upcomingEventInstances: List<EventInstanceThinData> = emptyList()
  @JvmField @SerializedName("recurrence_rule_texts") var recurrenceRuleTexts: List<EventRecurrenceRuleData> = emptyList()
}
