package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A network announcement: its text, its author and the post it points to.
 */
public class AnnouncementData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("text")
    public String text = "";

    @SerializedName("created_at")
    public String createdAt = "";

    @SerializedName("creator")
    public MemberData creator = new MemberData();

    @SerializedName("post")
    public PostData postData = new PostData();

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
