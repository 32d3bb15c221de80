/*
 * Stand-in for Stripe's Android SDK (billing, see Stripe): the outcome of a card setup
 * authentication.
 */
package com.stripe.android;

import com.stripe.android.model.StripeIntent;

public class SetupIntentResult
{
    private final StripeIntent intent;

    public SetupIntentResult(StripeIntent intent)
    {
        this.intent = intent;
    }

    public StripeIntent getIntent()
    {
        return intent;
    }
}
