package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a request to join a private space.
 */
public class SpaceRequestData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("space_id")
    public long spaceId = -1;

    @SerializedName("status")
    public String status = "";

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
