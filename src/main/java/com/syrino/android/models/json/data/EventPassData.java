package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The pass that lets a member into a restricted event.
 */
public class EventPassData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("pass_code")
    public String externalEventPassword = "";

    @SerializedName("link")
    public String externalEventLink = "";

    /**
     * The meeting id that a Zoom event is joined with.
     */
    public String getExternalEventId()
    {
        return Long.toString(id);
    }

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
