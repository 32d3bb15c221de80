package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * One invoice of a purchase or subscription, with the link to its document.
 */
public class InvoiceData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("invoiced_at")
    public String invoicedAt = "";

    @SerializedName("link")
    public String link = "";

    @SerializedName("amount")
    public int amount = 0;
    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
