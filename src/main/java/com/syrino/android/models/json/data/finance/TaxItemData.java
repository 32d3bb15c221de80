package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * One tax on a price: its name and amount (in the currency's smallest unit).
 */
public class TaxItemData extends JsonData
{
    @SerializedName("name")
    public String name = "";

    @SerializedName("amount")
    public int amount = 0;

    @SerializedName("rate")
    public double rate = 0;
    @Override
    public boolean isEmpty()
    {
        return name == null || name.isEmpty();
    }
}
