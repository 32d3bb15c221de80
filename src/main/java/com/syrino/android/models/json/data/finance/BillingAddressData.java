package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * The member's billing address as the server holds it, under the same keys the app sends it with
 * (BillingAddressBodyData).
 */
public class BillingAddressData extends JsonData
{
    @SerializedName("line1")
    public String addressLine1 = "";

    @SerializedName("line2")
    public String addressLine2 = "";

    @SerializedName("city")
    public String addressCity = "";

    @SerializedName("state")
    public String addressState = "";

    @SerializedName("postal_code")
    public String addressZip = "";

    @SerializedName("country")
    public BillingCountryData addressCountry = new BillingCountryData();
    @Override
    public boolean isEmpty()
    {
        return (addressLine1 == null || addressLine1.isEmpty()) && (addressZip == null || addressZip.isEmpty()) && addressCountry.isEmpty();
    }
}
