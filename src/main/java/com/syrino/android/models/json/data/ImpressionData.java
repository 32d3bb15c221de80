package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * Settings for impression tracking: how long and how much of a card must be seen.
 */
public class ImpressionData extends JsonData
{
    @SerializedName("record_interval")
    public long recordInterval = 0;

    @SerializedName("transition_time")
    public long transitionTime = 0;

    @SerializedName("hidden_percentage")
    public double hiddenPercentage = 0;

    @SerializedName("visible_percentage")
    public double visiblePercentage = 0;

    @Override
    public boolean isEmpty()
    {
        return recordInterval <= 0;
    }
}
