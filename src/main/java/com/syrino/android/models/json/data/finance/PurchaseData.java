/*
 * Records one one-time purchase of a bundle: when it was made, the payment platform and the plan
 * bought, with an id of -1 marking an empty record.
 */
package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;

/**
 * A one-time purchase of a bundle.
 */
public class PurchaseData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("created_at")
    public String createdAt = "";

    @SerializedName("payment_platform")
    public String paymentPlatform = "";

    @SerializedName("plan")
    public PlanData plan = new PlanData();
    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }
}
