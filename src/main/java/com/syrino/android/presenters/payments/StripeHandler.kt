/*
 * Wraps the Stripe Android client to turn cards into tokens and to confirm payment and setup
 * intents, caching one client for each community. Both authentication launchers register a pending
 * fragment request id and store a payload holding the caller's callbacks on the fragment model.
 * They then start Stripe confirmation on the main activity. That confirmation finishes as an
 * activity result, which handleStripeResult passes to Stripe. It then posts the parsed intent, the
 * exception or an empty string under whichever request id is still pending, so the request must be
 * registered before confirmation starts.
 */
package com.syrino.android.presenters.payments

import android.app.Activity
import android.content.Intent
import com.syrino.android.contexts.MBApplication
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SerializableStripeIntent
import com.syrino.android.models.data.StripePayload
import com.syrino.android.models.json.CardUpdateData
import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.fragments.MBFragment
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.SetupIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.Address
import com.stripe.android.model.CardParams
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.model.Token
import timber.log.Timber

object StripeHandler
{
    // These ids both register a pending fragment result and route activity results in
    // handleStripeResult: the setup id is for setup intents and the payment id for everything
    // else.
    const val STRIPE_PAYMENT_REQUEST_ID = "stripe_payment_request_id"
    const val STRIPE_SETUP_REQUEST_ID = "stripe_setup_request_id"

    // Together with communityId, this forms the client cache: communityId records whose
    // publishable key built the client, so switching communities forces a rebuild.
    private var stripeInstance: Stripe? = null
    private var communityId: Long? = null

    // Returns the cached client while it was built for the current community; otherwise builds one
    // from that community's publishable key. A failed build is logged and clears the stored client,
    // so null is returned and callers must handle null.
    private val orCreateStriper: Stripe?
        get()
        {
            if (stripeInstance != null && Community.current().id == communityId) return stripeInstance

            try
            {
                stripeInstance = Stripe(
                    MBApplication.getContext(), Community.current().data.stripePublishableKey
                )

                // This is set only after construction succeeds; a failed build leaves
                // stripeInstance null, so the next access tries again.
                communityId = Community.current().id
            }
            catch (e: Exception)
            {
                Timber.d("Failed to init Stripe library: ${e.message}")
                stripeInstance = null
            }

            return stripeInstance
        }

    /**
     * Create a stripe token from a card
     */
    fun createToken(
        card: Card,
        onNext: MNConsumer<String>,
        onError: MNConsumer<CommandError>)
    {
        // With no client available, onError receives badResponse and no token request is sent.
        if (!ensureStripeReady(onError)) return

        val cardParams = CardParams(
            card.number,
            card.expirationMonth,
            card.expirationYear,
            card.cvc,
            card.name,
            Address.Builder()
            .setLine1(card.billingAddress.addressLinePrimary)
            .setLine2(card.billingAddress.addressLineSecondary)
            .setCity(card.billingAddress.city)
            .setState(card.billingAddress.state)
            .setPostalCode(card.billingAddress.zipCode)
            .setCountry(card.billingAddress.countryCode)
            .build(),
            null,
            null)
        // The !! relies on the ensureStripeReady check above; with the community unchanged, the
        // getter returns the same cached instance.
        orCreateStriper!!.createCardToken(
            cardParams, null, null,
            object : ApiResultCallback<Token>
            {
                override fun onSuccess(result: Token)
                {
                    // Only the token's id string is passed on to the caller.
                    onNext.accept(result.id)
                }

                override fun onError(e: Exception)
                {
                    // Any Stripe failure reaches the caller as a generic client error that carries
                    // only the exception message.
                    onError.accept(CommandError.genericClientError(e.message))
                }
            }
        )
    }

    /**
     * call this if the PaymentResponseData has required authentication
     *
     * onSuccess and onError are used to notify the caller(subscriber to the fragment result) in
     * [handleStripeResult] when the authentication is done.
     */
    fun launchPaymentAuthentication(
        handler: MBFragment,
        paymentResponseData: PaymentResponseData,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>)
    {
        val paymentIntentType = paymentResponseData.intentType
        val confirmationMethod = paymentResponseData.confirmationMethod
        val clientSecret = paymentResponseData.clientSecret
        val stripePayload = StripePayload.createFromPaymentResult( paymentResponseData, onSuccess, onError)
        // The routing id comes from the payload's intent type: "setup_intent" maps to
        // STRIPE_SETUP_REQUEST_ID, and any other value, such as "payment_intent", maps to
        // STRIPE_PAYMENT_REQUEST_ID.
        val requestId = if (stripePayload.paymentIntentType == "setup_intent")
            STRIPE_SETUP_REQUEST_ID
        else STRIPE_PAYMENT_REQUEST_ID

        // The pending request and the payload under "field:stripe_payload" are stored before
        // Stripe is started, so the later result can be matched back to these callbacks.
        handler.prepareForFragmentResult(requestId)
        handler.fragmentModel.attachTemporaryField("field:stripe_payload", stripePayload)
        // A payload without a payment method id throws here, before Stripe is started.
        startAuthentication(handler, paymentIntentType, stripePayload.paymentMethodId!!,
            confirmationMethod, clientSecret, onError)

    }

    /**
     * call this method when the card is updated and is ready for verification
     *
     * onSuccess and onError are used to notify the caller(subscriber to the fragment result) in
     * [handleStripeResult] when the authentication is done.
     */
    fun launchPaymentAuthentication(
        handler: MBFragment,
        cardUpdateData: CardUpdateData,
        paymentMethodId: String,
        onSuccess: MNConsumer<CardData>,
        onError: MNConsumer<CommandError>)
    {
        val clientSecret = cardUpdateData.clientSecret
        // A card update is always confirmed as a setup intent, so the empty confirmation method
        // passed below is never read.
        val intentType = "setup_intent"

        handler.prepareForFragmentResult(STRIPE_SETUP_REQUEST_ID)
        handler.fragmentModel.attachTemporaryField(
            "field:stripe_payload",
            StripePayload.createFromCardResult(onSuccess, onError)
        )
        startAuthentication(handler, intentType, paymentMethodId, "", clientSecret, onError)
    }

    /**
     * Hands an activity result to Stripe for whichever intent request is pending and posts the
     * outcome (or an empty result when Stripe can't handle it) to the waiting fragment.
     */
    @JvmStatic
    fun handleStripeResult(requestCode: Int, data: Intent?)
    {
        // The payment request is checked first, so when both are pending only the payment result
        // is delivered; when neither is pending, the result is dropped.
        if (MBFragment.hasPendingRequest(STRIPE_PAYMENT_REQUEST_ID))
        {
            if (StripeHandler.orCreateStriper != null)
            {
                // A true return from onPaymentResult means Stripe recognised the request code and
                // its callback will post the outcome, so nothing more is done here.
                if (StripeHandler.orCreateStriper!!.onPaymentResult(
                        requestCode, data,
                        object : ApiResultCallback<PaymentIntentResult>
                        {
                            override fun onSuccess(result: PaymentIntentResult)
                            {
                                MBFragment.postResult(
                                    STRIPE_PAYMENT_REQUEST_ID,
                                    SerializableStripeIntent.fromStripeIntent(result.intent),
                                    true
                                )
                            }

                            override fun onError(exception: Exception)
                            {
                                Timber.d("Failure handling result for payment intent: '%s'", exception.message)
                                MBFragment.postResult(STRIPE_PAYMENT_REQUEST_ID, exception, true)
                            }
                        }
                    )
                ) return
            }

            Timber.d(
                "Stripe couldn't handle result for payment intent: ${data?.dataString}"
            )
            // This is reached when no client exists or Stripe did not recognise the result;
            // posting an empty string still answers the waiting fragment.
            MBFragment.postResult(STRIPE_PAYMENT_REQUEST_ID, "", true)
        }
        else if (MBFragment.hasPendingRequest(STRIPE_SETUP_REQUEST_ID))
        {
            if (StripeHandler.orCreateStriper != null)
            {
                // A true return from onSetupResult means the callback below will post the setup
                // outcome.
                if (StripeHandler.orCreateStriper!!.onSetupResult(
                        requestCode, data,
                        object : ApiResultCallback<SetupIntentResult>
                        {
                            override fun onSuccess(result: SetupIntentResult)
                            {
                                MBFragment.postResult(
                                    STRIPE_SETUP_REQUEST_ID, SerializableStripeIntent.fromStripeIntent(result.intent),
                                    true
                                )
                            }

                            override fun onError(exception: Exception)
                            {
                                Timber.d(
                                    "Failure handling Stripe result for setup intent: '%s'",
                                    exception.message
                                )
                                MBFragment.postResult(STRIPE_SETUP_REQUEST_ID, exception, true)
                            }
                        }
                    )
                ) return
            }

            Timber.d(
                "Stripe couldn't handle result for setup intent: '${data?.dataString}'"
            )
            // As with payments, an empty string is posted when the result could not be handed to
            // Stripe.
            MBFragment.postResult(STRIPE_SETUP_REQUEST_ID, "", true)
        }
    }

    // Setup intents are confirmed with the payment method id and client secret. Payment intents
    // whose confirmation method is "automatic" are confirmed from the client secret alone, and all
    // other payment intents go to authenticatePayment. For payment intents the payment method id
    // is not used.
    private fun startAuthentication(
        fragment: MBFragment,
        intentType: String,
        paymentMethodId: String,
        confirmationMethod: String,
        clientSecret: String,
        consumer: MNConsumer<CommandError>)
    {
        if (!ensureStripeReady(consumer)) return
        if (intentType == "setup_intent")
        {
            orCreateStriper!!.confirmSetupIntent(
                MBApplication.getMainActivity() as Activity,
                ConfirmSetupIntentParams.create(paymentMethodId, clientSecret)
            )
        }
        else
        {
            if (confirmationMethod == "automatic")
                orCreateStriper!!.confirmPayment(
                    MBApplication.getMainActivity() as Activity,
                    ConfirmPaymentIntentParams.create(clientSecret)
                )
            else
                orCreateStriper!!.authenticatePayment(
                    MBApplication.getMainActivity() as Activity,
                    clientSecret
                )
        }
    }

    // This fetches or builds the client through the getter; when that yields null, it logs a stack
    // trace, reports badResponse to the consumer and returns false so the caller stops.
    private fun ensureStripeReady(consumer: MNConsumer<CommandError>): Boolean
    {
        if (orCreateStriper == null)
        {
            Timber.d("Stripe instance was null:\n" + DebugHelper.stackTrace)
            consumer.accept(CommandError.badResponse())
            return false
        }
        return true
    }
}
