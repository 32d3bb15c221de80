/*
 * Stand-in for Stripe's Android SDK (billing, see com.stripe.android.Stripe): what confirms a
 * payment intent.
 */
package com.stripe.android.model;

public class ConfirmPaymentIntentParams
{
    private final String clientSecret;

    private ConfirmPaymentIntentParams(String clientSecret)
    {
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams create(String clientSecret)
    {
        return new ConfirmPaymentIntentParams(clientSecret);
    }
}
