package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A search result that names a kind of content.
 */
public class TypeData extends JsonData
{
    @SerializedName("name")
    public String name = "";

    @SerializedName("type")
    public String type = "";
    @Override
    public boolean isEmpty()
    {
        return name == null || name.isEmpty();
    }
}
