package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * How many members a message to all would reach.
 */
public class NotifyAllData extends JsonData
{
    @SerializedName("count")
    public int count = -1;

    @Override
    public boolean isEmpty()
    {
        return count < 0;
    }
}
