package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * This installation as the server knows it: its device token and its push channel.
 */
public class InstallationData extends JsonData
{
    @SerializedName("device_token")
    public String deviceToken = "";

    @SerializedName("channel_name")
    public String channelName = "";
    @Override
    public boolean isEmpty()
    {
        return deviceToken == null || deviceToken.isEmpty();
    }
}
