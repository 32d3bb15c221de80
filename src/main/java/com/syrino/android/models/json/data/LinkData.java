/*
 * Gson fills both forms of the link; only a null or empty url makes it empty, so an appLink alone
 * does not count.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A link resolved by the server.
 */
public class LinkData extends JsonData
{
    @SerializedName("url")
    public String url = "";

    @SerializedName("app_link")
    public String appLink = "";

    @Override
    public boolean isEmpty()
    {
        return url == null || url.isEmpty();
    }
}
