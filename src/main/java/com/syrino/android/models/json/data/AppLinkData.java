package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A search result that opens a part of the app.
 */
public class AppLinkData extends JsonData
{
    @SerializedName("title")
    public String title = "";

    @SerializedName("link")
    public String link = "";
    @Override
    public boolean isEmpty()
    {
        return link == null || link.isEmpty();
    }
}
