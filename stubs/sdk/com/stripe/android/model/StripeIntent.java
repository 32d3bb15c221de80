/*
 * Stand-in for Stripe's Android SDK (billing, see com.stripe.android.Stripe): a payment or setup
 * intent as an authentication result hands it back, and the statuses the app tells apart.
 */
package com.stripe.android.model;

public interface StripeIntent
{
    enum Status
    {
        Succeeded("succeeded"),
        RequiresConfirmation("requires_confirmation");

        /**
         * The status as the API writes it.
         */
        public final String code;

        Status(String code)
        {
            this.code = code;
        }
    }

    String getId();

    String getPaymentMethodId();

    Status getStatus();
}
