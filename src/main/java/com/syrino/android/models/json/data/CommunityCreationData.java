package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.space.CommunityData;

/**
 * The answer to creating a network: the new network and its creator, now signed in.
 */
public class CommunityCreationData extends JsonData
{
    @SerializedName("community")
    public CommunityData community = new CommunityData();

    @SerializedName("user")
    public UserData user = new UserData();

    @SerializedName("user_token")
    public String userToken = "";

    @Override
    public boolean isEmpty()
    {
        return community.isEmpty();
    }
}
