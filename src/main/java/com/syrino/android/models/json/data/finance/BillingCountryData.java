package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * A country a billing address can be in, and whether it takes a tax exemption id.
 */
public class BillingCountryData extends JsonData
{
    @SerializedName("country_code")
    public String countryCode = "";

    @SerializedName("country_name")
    public String countryName = "";

    @SerializedName("has_exemption_tax_id")
    public boolean hasExemptionTaxId = false;

    @SerializedName("is_current")
    public boolean isCurrent = false;
    @Override
    public boolean isEmpty()
    {
        return countryCode == null || countryCode.isEmpty();
    }
}
