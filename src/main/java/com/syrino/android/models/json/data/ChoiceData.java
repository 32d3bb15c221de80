package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a poll. Percentage and hot/cold polls send a value instead of an id, and tally
 * counts the votes.
 */
public class ChoiceData extends JsonData
{
    @SerializedName("id")
    public String id = null;

    @SerializedName("text")
    public String text = "";

    @SerializedName("value")
    public int value = 0;

    @SerializedName("tally")
    public int tally = 0;

    @Override
    public boolean isEmpty()
    {
        return id == null && value == 0 && tally == 0;
    }
}
