/*
 * Gson model of one chat message, holding its author, creation time and text, HTML, image and link
 * forms of its content.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class MessageData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("type")
    public String type = "text";

    @SerializedName("user")
    public MemberData user = new MemberData();

    @SerializedName("created_at")
    public String createdAt = "";

    @SerializedName("text")
    public String text = "";

    @SerializedName("html_text")
    public String htmlText = "";

    /**
     * The image_url key is stored in thumbnailUrl.
     */
    @SerializedName("image_url")
    public String thumbnailUrl = "";

    @SerializedName("link")
    public String link = "";

    @Override
    public boolean isEmpty()
    {
        // id defaults to -1, so a negative id means no message.
        return id < 0;
    }
}
