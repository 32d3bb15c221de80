/*
 * Holds the streaming URL and its MIME type for a restricted video; without a URL the object
 * counts as empty, whatever the type says.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * Where a restricted video streams from.
 */
public class RestrictedAccessVideoData extends JsonData
{
    @SerializedName("streaming_url")
    public String streamingUrl = "";

    @SerializedName("streaming_mime_type")
    public String streamingMimeType = "";
    @Override
    public boolean isEmpty()
    {
        return streamingUrl == null || streamingUrl.isEmpty();
    }
}
