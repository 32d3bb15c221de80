package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the member receives notifications through one channel ("push", "email", "email_digest").
 */
public class NotificationDeliveryData extends JsonData
{
    @SerializedName("type")
    public String type = "";

    @SerializedName("enabled")
    public boolean enabled = false;

    @Override
    public boolean isEmpty()
    {
        return type == null || type.isEmpty();
    }
}
