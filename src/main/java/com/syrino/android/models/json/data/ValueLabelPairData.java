package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A value with the label shown for it.
 */
public class ValueLabelPairData extends JsonData
{
    @SerializedName("value")
    public String value = "";

    @SerializedName("label")
    public String label = "";

    @Override
    public boolean isEmpty()
    {
        return value == null || value.isEmpty();
    }
}
