package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * How a recurring event repeats, in words, for the UTC offsets (in hours) from min to max.
 */
public class EventRecurrenceRuleData extends JsonData
{
    @SerializedName("text")
    public String text = "";

    @SerializedName("min")
    public int min = 0;

    @SerializedName("max")
    public int max = 0;
    @Override
    public boolean isEmpty()
    {
        return text == null || text.isEmpty();
    }
}
