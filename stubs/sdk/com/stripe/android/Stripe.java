/*
 * Stand-in for Stripe's Android SDK (billing). Maven Central serves the SDK but not the AndroidX
 * parts it needs (activity-ktx 1.1.0, lifecycle-viewmodel-ktx 2.2.0, play-services-wallet), so it
 * can't be used. This client reaches no payment service: unless a test's own call sets billing
 * paid (setBillingPaid, which only the stub server's setBillingPaid calls), every card is declined.
 * Paid, a card whose number passes the check gets a token that carries its brand, last four digits,
 * expiry, name and billing ZIP and country (never its number): "tok_" and these as JSON in URL-safe
 * Base64, which the stub server stores as the card. No authentication screen is started, and it
 * claims no activity result.
 */
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.Token;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Stripe
{
    private static volatile boolean billingPaid = false;

    public Stripe(Context context, String publishableKey)
    {
    }

    /** Declined (unpaid) until a test's own call sets billing paid. */
    public static void setBillingPaid(boolean paid)
    {
        billingPaid = paid;
    }

    public void createCardToken(CardParams cardParams, String idempotencyKey, String stripeAccountId,
                                ApiResultCallback<Token> callback)
    {
        if (!billingPaid)
        {
            callback.onError(new Exception("The card was declined: no payment service is available"));
        }
        else if (!CardUtils.isValidCardNumber(cardParams.getNumber()))
        {
            callback.onError(new Exception("The card number is not valid"));
        }
        else
        {
            String digits = cardParams.getNumber().replaceAll("[\\s-]", "");
            JsonObject card = new JsonObject();
            card.addProperty("brand", CardUtils.brand(digits));
            card.addProperty("last4", digits.substring(digits.length() - 4));
            card.addProperty("exp_month", cardParams.getExpMonth());
            card.addProperty("exp_year", cardParams.getExpYear());
            card.addProperty("name", cardParams.getName());
            card.addProperty("address_zip", cardParams.getAddress().getPostalCode());
            card.addProperty("address_country", cardParams.getAddress().getCountry());
            callback.onSuccess(new Token("tok_" + Base64.getUrlEncoder().withoutPadding()
                                                        .encodeToString(card.toString().getBytes(StandardCharsets.UTF_8))));
        }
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
