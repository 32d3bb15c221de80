/*
 * Gathers the member's customer record: id, saved card, billing address and tax id. getHasCard and
 * getHasBillingAddress defer to the nested records' isEmpty checks, and also treat a null from
 * JSON as missing.
 */
package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * The member as a paying customer: their saved card, billing address and tax id.
 */
public class CustomerData extends JsonData
{
    @SerializedName("id")
    public String id = "";

    @SerializedName("card")
    public CardData card = new CardData();

    @SerializedName("billing_address")
    public BillingAddressData billingAddress = new BillingAddressData();

    @SerializedName("tax_id")
    public String taxId = "";
    @Override
    public boolean isEmpty()
    {
        return id == null || id.isEmpty();
    }

    public boolean getHasCard()
    {
        return card != null && !card.isEmpty();
    }

    public boolean getHasBillingAddress()
    {
        return billingAddress != null && !billingAddress.isEmpty();
    }
}
