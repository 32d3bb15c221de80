package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The names a network gives to one kind of space (group, course, segment…).
 */
public class SiloData extends JsonData
{
    @SerializedName("name")
    public String name = "";

    @SerializedName("plural_name")
    public String pluralName = "";

    @SerializedName("indefinite_article_name")
    public String indefiniteArticleName = "";

    @SerializedName("possessive_plural_name")
    public String possessivePluralName = "";

    @Override
    public boolean isEmpty()
    {
        return name == null || name.isEmpty();
    }
}
