/*
 * Stand-in for Stripe's Android SDK (billing, see com.stripe.android.Stripe): a payment or setup
 * intent as an authentication result hands it back, and the statuses the app tells apart.
 */
package com.stripe.android.model;

public interface StripeIntent
{
    enum Status
    {
        Succeeded,
        RequiresConfirmation
    }

    String getId();

    String getPaymentMethodId();

    Status getStatus();
}
