package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The maintenance message shown at start, if there is one.
 */
public class MaintenanceMessageData extends JsonData
{
    @SerializedName("message")
    public String message = "";

    @Override
    public boolean isEmpty()
    {
        return message == null || message.isEmpty();
    }
}
