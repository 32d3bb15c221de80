/*
 * Holds the server's answer to a payment request, read from JSON; requiresAction, the intent type
 * and the client secret drive the card authentication, while bundleId and planId default to -1
 * when absent.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.constants.PaymentIntentType;

/**
 * The answer to a payment: whether the card needs authenticating, and the Stripe intent to do it
 * with.
 */
public class PaymentResponseData extends JsonData
{
    @SerializedName("requires_action")
    public boolean requiresAction = false;

    @SerializedName("intent_type")
    @PaymentIntentType
    public String intentType = "";

    @SerializedName("confirmation_method")
    public String confirmationMethod = "";

    @SerializedName("client_secret")
    public String clientSecret = "";

    @SerializedName("payment_method_id")
    public String paymentMethodId = "";

    @SerializedName("bundle_id")
    public long bundleId = -1;

    @SerializedName("plan_id")
    public long planId = -1;

    @Override
    public boolean isEmpty()
    {
        // Empty only when no action is needed and no client secret came back; either one alone
        // makes the response non-empty.
        return !requiresAction && (clientSecret == null || clientSecret.isEmpty());
    }
}
