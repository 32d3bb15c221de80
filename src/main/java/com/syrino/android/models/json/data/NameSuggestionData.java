package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A name the server suggests for a new network.
 */
public class NameSuggestionData extends JsonData
{
    @SerializedName("name")
    public String name = "";

    @Override
    public boolean isEmpty()
    {
        return name == null || name.isEmpty();
    }
}
