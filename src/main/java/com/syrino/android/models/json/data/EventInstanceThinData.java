package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One occurrence of an event, with its own RSVP counts.
 */
public class EventInstanceThinData extends JsonData
{
    @SerializedName("id")
    public String id = "";

    /** The occurrence's key among the event's occurrences, as the server names it. */
    @SerializedName("index")
    public String index = "";

    @SerializedName("starts_at")
    public String startsAt = "";

    @SerializedName("ends_at")
    public String endsAt = "";

    @SerializedName("rsvp_yes_count")
    public int rsvpYesCount = 0;

    @SerializedName("rsvp_maybe_count")
    public int rsvpMaybeCount = 0;

    @SerializedName("rsvp_no_count")
    public int rsvpNoCount = 0;

    @SerializedName("has_previous")
    public boolean hasPrevious = false;

    @SerializedName("has_next")
    public boolean hasNext = false;

    @SerializedName("effective_locks_rsvps")
    public boolean effectiveLocksRsvps = false;
    @Override
    public boolean isEmpty()
    {
        return id == null || id.isEmpty();
    }
}
