package com.syrino.android.models.json.data.webui;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * A video a web page asks the app to play: where from, and how its progress is tracked.
 */
public class JSVideoSourceData extends JsonData
{
    @SerializedName("url")
    public String url = "";

    @SerializedName("type")
    public String type = "";

    @SerializedName("external_asset_id")
    public long externalAssetId = -1;

    @SerializedName("video_id")
    public int videoTrackingId = -1;
    @Override
    public boolean isEmpty()
    {
        return (url == null || url.isEmpty()) && externalAssetId < 0;
    }
}
