/*
 * Describes a header video that Gson fills from the server, keyed by its url.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The video shown in place of a header image.
 */
public class HeaderVideoData extends JsonData
{
    @SerializedName("url")
    public String url = "";

    @SerializedName("type")
    public String type = "";

    @SerializedName("external_asset_id")
    public String externalAssetId = "";

    @SerializedName("video_tracking_id")
    public String videoTrackingId = "";

    @SerializedName("thumbnail_url")
    public String thumbnailUrl = "";
    @Override
    public boolean isEmpty()
    {
        // A record with a thumbnail or tracking id but no url still counts as empty, since only
        // url is checked.
        return url == null || url.isEmpty();
    }
}
