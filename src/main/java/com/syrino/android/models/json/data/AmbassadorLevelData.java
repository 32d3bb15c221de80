package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One level of the network's ambassador program; a level without an id is empty.
 */
public class AmbassadorLevelData extends JsonData
{
    @SerializedName("id")
    public int id = -1;

    @SerializedName("name")
    public String name = "";

    @SerializedName("header_image_url")
    public String headerImageUrl = "";

    @SerializedName("medal_image_url")
    public String medalImageUrl = "";

    @SerializedName("background_color")
    public String backgroundColor = "";

    @SerializedName("minimum_referral")
    public int minimumReferral = 0;

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
