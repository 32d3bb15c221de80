/*
 * Describes the member's saved card as the server sends it: brand, holder name, last four digits,
 * and expiry month and year, which default to 0.
 */
package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * The member's saved card, as much of it as may be shown.
 */
public class CardData extends JsonData
{
    @SerializedName("id")
    public String id = "";

    @SerializedName("brand")
    public String brand = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("last4")
    public String last4 = "";

    @SerializedName("exp_month")
    public int expMonth = 0;

    @SerializedName("exp_year")
    public int expYear = 0;
    @Override
    public boolean isEmpty()
    {
        // Only the id decides emptiness; CustomerData relies on this to tell whether a card is
        // saved.
        return id == null || id.isEmpty();
    }
}
