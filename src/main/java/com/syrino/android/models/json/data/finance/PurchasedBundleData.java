/*
 * Extends the full bundle with what the member paid through, which is either the subscription
 * inherited from BundleThinData or a one-time purchase, plus invoices and flags for a card and
 * resubscribing. Most checks first ask isSubscription, which is true when the subscription record
 * is non-empty, and then read that record; otherwise they fall back to the purchase.
 */
package com.syrino.android.models.json.data.finance;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;

/**
 * A bundle the member bought, with the purchase or subscription that pays for it and its
 * invoices.
 */
public class PurchasedBundleData extends BundleData
{
    @SerializedName("purchase")
    public PurchaseData purchase = new PurchaseData();

    @SerializedName("invoices")
    public ListData<InvoiceData> invoices = new ListData<>();

    @SerializedName("has_card")
    public boolean hasCard = false;

    @SerializedName("can_resubscribe")
    public boolean canResubscribe = false;

    public PlanData getPlan()
    {
        // A non-empty subscription wins; otherwise this returns the one-time purchase's plan,
        // which may itself be an empty PlanData.
        return isSubscription() ? subscription.getPlan() : purchase.plan;
    }

    public boolean hasCard()
    {
        return hasCard;
    }

    public boolean getCanResubscribe()
    {
        return canResubscribe;
    }

    public boolean hasPendingPlan()
    {
        return subscription.getHasPendingPlan();
    }

    public boolean isPendingCancellation()
    {
        return isSubscription() && subscription.getCancelAtPeriodEnd();
    }

    public boolean isTrialingSubscription()
    {
        return isSubscription() && subscription.isTrialing();
    }

    public boolean isTrialingSubscriptionOrPastDue()
    {
        return isSubscription() && (subscription.isTrialing() || subscription.isPastDue());
    }

    public boolean isApplePayment()
    {
        // Subscriptions report their own platform; a purchase matches only the exact lowercase
        // string "apple".
        return isSubscription() ? subscription.isApplePayment() : "apple".equals(purchase.paymentPlatform);
    }

    public String getPriceSummaryText()
    {
        return subscription.getPriceSummaryText(true);
    }

    public SearchResultData getFirstProduct()
    {
        return products.firstOrDefault(new SearchResultData());
    }

    public boolean hasGroupProducts()
    {
        // Returns at the first product whose isCircle is true; an empty product list gives false.
        for (SearchResultData product : products.items)
        {
            if (product.isCircle()) return true;
        }
        return false;
    }

    public boolean hasCourseProducts()
    {
        for (SearchResultData product : products.items)
        {
            if (product.isCourse()) return true;
        }
        return false;
    }

    public boolean hasInvoices()
    {
        return !invoices.isEmpty();
    }
}
