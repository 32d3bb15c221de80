package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One cheer on a post or comment, with the member who gave it.
 */
public class CheerData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("created_at")
    public String createdAt = "";

    @SerializedName("user")
    public MemberData user = new MemberData();

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
