/*
 * Stand-in for Stripe's Android SDK (billing, see Stripe): the outcome of a payment
 * authentication.
 */
package com.stripe.android;

import com.stripe.android.model.StripeIntent;

public class PaymentIntentResult
{
    private final StripeIntent intent;

    public PaymentIntentResult(StripeIntent intent)
    {
        this.intent = intent;
    }

    public StripeIntent getIntent()
    {
        return intent;
    }
}
