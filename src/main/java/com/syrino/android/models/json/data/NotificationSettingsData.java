package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One notification setting (a space or a kind of notification) and whether it is on.
 */
public class NotificationSettingsData extends JsonData
{
    @SerializedName("id")
    public String id = "";

    @SerializedName("label")
    public String label = "";

    @SerializedName("description")
    public String description = "";

    @SerializedName("value")
    public boolean value = false;

    @Override
    public boolean isEmpty()
    {
        return id == null || id.isEmpty();
    }
}
