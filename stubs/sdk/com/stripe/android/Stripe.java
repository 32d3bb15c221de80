/*
 * Stand-in for Stripe's Android SDK (billing). Maven Central serves the SDK but not the AndroidX
 * parts it needs (activity-ktx 1.1.0, lifecycle-viewmodel-ktx 2.2.0, play-services-wallet), so it
 * can't be used. This client reaches no payment service: every card is declined, no
 * authentication screen is started, and it claims no activity result. Nothing is ever paid.
 */
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.CardParams;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.Token;

public class Stripe
{
    private final String publishableKey;

    public Stripe(Context context, String publishableKey)
    {
        this.publishableKey = publishableKey;
    }

    public void createCardToken(CardParams cardParams, String idempotencyKey, String stripeAccountId,
                                ApiResultCallback<Token> callback)
    {
        callback.onError(new Exception("The card was declined: no payment service is available"));
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params)
    {
    }

    public void authenticatePayment(Activity activity, String clientSecret)
    {
    }

    public void confirmSetupIntent(Activity activity, ConfirmSetupIntentParams params)
    {
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback)
    {
        return false;
    }

    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback)
    {
        return false;
    }
}
