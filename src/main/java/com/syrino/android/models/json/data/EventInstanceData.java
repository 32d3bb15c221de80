package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One occurrence of an event together with the event it belongs to.
 */
public class EventInstanceData extends EventInstanceThinData
{
    @SerializedName("event")
    public EventData event = new EventData();
}
