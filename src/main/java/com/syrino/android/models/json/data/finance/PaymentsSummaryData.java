/*
 * Groups the member's purchases into four lists read from JSON, each a ListData that starts empty,
 * so a key absent from the JSON leaves an empty list.
 */
package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.JsonData;
import com.syrino.android.models.json.data.ListData;

/**
 * The member's purchases, in four lists: upcoming charges, active subscriptions, one-time purchases
 * and free plans.
 */
public class PaymentsSummaryData extends JsonData
{
    @SerializedName("upcoming_charges")
    public ListData<SubscriptionData> upcomingCharges = new ListData<SubscriptionData>();

    @SerializedName("subscriptions")
    public ListData<PurchasedBundleTinyData> subscriptions = new ListData<PurchasedBundleTinyData>();

    @SerializedName("purchases")
    public ListData<PurchasedBundleTinyData> purchases = new ListData<PurchasedBundleTinyData>();

    @SerializedName("free")
    public ListData<PurchasedBundleTinyData> free = new ListData<PurchasedBundleTinyData>();
    @Override
    public boolean isEmpty()
    {
        // Empty only when all four lists are empty; a single upcoming charge is enough to make the
        // summary non-empty.
        return upcomingCharges.isEmpty() && subscriptions.isEmpty() && purchases.isEmpty() && free.isEmpty();
    }
}
