/*
 * Holds the groups of networks to discover during onboarding, which Gson fills from the server's
 * "groups" array.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Networks to discover during onboarding, in groups.
 */
public class CommunityGalleryData extends JsonData
{
    @SerializedName("groups")
    public List<DiscoveryGroupData> groups = new ArrayList<>();

    @Override
    public boolean isEmpty()
    {
        // A JSON null for "groups" leaves the field null, so that case counts as empty too.
        return groups == null || groups.isEmpty();
    }
}
