/*
 * Coordinates the payment screens and payment network calls: it opens the purchase confirmation,
 * billing, purchase-history and plan screens, validates card forms, turns cards into Stripe
 * tokens, buys bundles and finishes Stripe authentication. A card purchase passes through
 * createToken to a token consumer, then to NetworkPresenter, then into handlePaymentResponse. That
 * step either launches Stripe authentication or refreshes the user before running the caller's
 * action. handleStripeCallback takes an authentication result and confirms either the purchase or
 * the card, using a StripePayload kept in the fragment model. DeepLinkContext's bundle token is
 * state shared across these steps and is cleared once a purchase or card save succeeds. Most
 * network calls cast the current or given fragment to SubscriptionHandler, so that fragment must
 * implement it.
 */
package com.syrino.android.presenters

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.models.data.Card
import com.syrino.android.models.data.SerializableStripeIntent
import com.syrino.android.models.data.StripePayload
import com.syrino.android.models.data.User
import com.syrino.android.models.json.CardUpdateData
import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.link.DeepLinkContext
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.payments.StripeHandler
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.callbacks.OnDialogDismissListener
import com.syrino.android.views.component.composite.CreditCardComposite
import com.syrino.android.views.component.composite.PaymentSelectorComposite
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.payment.PaymentConfirmFragment
import com.syrino.android.views.fragments.settings.SettingsPlanFragment
import com.syrino.android.views.fragments.settings.SettingsPurchasesFragment
import com.syrino.android.views.fragments.settings.billing.SettingsBillingFragment
import com.syrino.android.views.interfaces.ScrollableUI
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.DialogUtil
import java.io.Serializable
import timber.log.Timber

/**
 * Controller for handling actions from the Payment views and dialog fragments to the user's
 * payment information.
 */
class PaymentController
{
    // Default onDismiss for beginPaymentFlow; it ignores the Intent it is given.
    private object NoOpIntentConsumer: MNConsumer<Intent>
    {
        override fun acceptThrows(it: Intent) { }
    }

    companion object
    {
        /**
         * Show the in-app purchase flow. Does nothing if the onboarding session is active.
         *
         * @param onProcessingComplete - Called right before the payment confirmation is displayed.
         */
        @JvmStatic
        @JvmOverloads
        fun beginPaymentFlow(
            bundle: BundleData,
            plan: PlanData,
            onProcessingComplete: MNAction,
            onDismiss: MNConsumer<Intent> = NoOpIntentConsumer
        )
        {
            Timber.d("Beginning Payment Flow...")

            // During onboarding this only logs an error: onProcessingComplete is not invoked and
            // no fragment is shown, so a caller waiting on that callback gets nothing.
            if (Onboarding.isActive) Timber.e("Attempting to use non-onboarding payment flow helper in an onboarding context!")
            else
            {
                // The processing callback runs before the confirmation fragment is shown, and it
                // runs on the non-onboarding path only.
                MNCallback.safeInvoke(onProcessingComplete)
                // DismissForwarder adapts the MNConsumer to the dialog's dismiss listener, so
                // onDismiss receives the Intent the confirmation fragment is dismissed with.
                FragmentNavigator.showFragment(PaymentConfirmFragment.create(bundle, plan), DismissForwarder(onDismiss))
            }
        }

        /**
         * Reports whether the user has a canceling network subscription
         *
         * @param onComplete - the way the result is passed to the caller
         */
        fun checkExpiringNetworkSubscription(onComplete: MNConsumer<Boolean>)
        {
            // The user is refreshed first so hasCancelingNetworkSubscription is read from fresh
            // data. A failed refresh reports false, so the caller cannot tell a failure apart from
            // having no canceling subscription.
            User.current()
                .refresh(
                    {
                        MNCallback.safeInvoke(onComplete, User.current().hasCancelingNetworkSubscription)
                    },
                    {
                        Timber.e("Could not refresh user data: %s", it.message)
                        MNCallback.safeInvoke(onComplete, false)
                    }
                )
        }

        /**
         * Launch the user's billing information after refreshing the user.
         */
        @JvmStatic
        fun launchBillingInfo(onProcessingComplete: MNAction)
        {
            User.current()
                .refresh(
                    {
                        // onProcessingComplete waits until both the user refresh and the customer
                        // fetch have finished. fetchCustomerData falls back to an empty
                        // CustomerData on failure, so the billing screen is shown even when that
                        // fetch fails.
                        fetchCustomerData({
                                MNCallback.safeInvoke(onProcessingComplete)
                                SettingsBillingFragment
                                    .create(it)
                                    .show()
                            })
                    },
                    {
                        // If the refresh fails, an error dialog is shown instead of the billing
                        // screen, and the processing callback still runs so the caller can stop
                        // its loading state.
                        Timber.d("Unable to refresh user: %s", it.message)
                        DialogUtil.showError(it)
                        MNCallback.safeInvoke(onProcessingComplete)
                    })
        }

        /**
         * Launches the user's purchase history
         */
        @JvmStatic
        fun launchPurchases(onProcessingComplete: MNAction)
        {
            // No network work is needed here, so the callback fires at once, before the purchases
            // fragment is pushed.
            MNCallback.safeInvoke(onProcessingComplete)
            FragmentNavigator.showFragment(SettingsPurchasesFragment())
        }

        /**
         * Launches a view for managing user plans.
         */
        @JvmStatic
        fun launchPlanInfo(bundleId: Long, onProcessingComplete: MNAction)
        {
            // The current fragment must implement SubscriptionHandler, because the unchecked cast
            // throws otherwise. Both the success and the failure branch invoke
            // onProcessingComplete.
            NetworkPresenter.getPurchasedBundle(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                bundleId,
                {
                    MNCallback.safeInvoke(onProcessingComplete)
                    FragmentNavigator.showFragment(SettingsPlanFragment.create(it))
                },
                {
                    Timber.d("Could not load bundle: %s", it.message)
                    DialogUtil.showError(it)
                    MNCallback.safeInvoke(onProcessingComplete)
                })
        }

        /**
         * Refreshes the user after a purchase or cancellation, displaying a retry dialog if the
         * refresh fails.
         */
        @JvmStatic
        fun onBundleBuyOrCancel(onSuccess: MNAction)
        {
            // onSuccess runs only after a user refresh has succeeded, either the first one or a
            // later retry from the dialog. If every retry fails, onSuccess never runs.
            User.current()
                .refresh(
                    /* Success */
                    { onSuccess.run() },

                    /* Failure */
                    { error ->
                        DialogHelper.showRetryDialog(
                            getString(R.string.oops_something_wrong),
                            getString(R.string.purchase_complete_refresh_user_description),
                            getString(R.string.refresh),
                            { callback ->
                                LoadingDialog.showDark()
                                // Each press of the retry button shows a dark loading dialog and
                                // refreshes again. The outcome is reported to the retry dialog
                                // through callback as true or false.
                                User.current()
                                    .refresh(
                                        {
                                            // The loading dialog is closed before the outcome is
                                            // reported, on both the success and the failure path.
                                            LoadingDialog.close()
                                            callback.accept(true)
                                            onSuccess.run()
                                        },
                                        {
                                            LoadingDialog.close()
                                            callback.accept(false)
                                        }
                                    )
                            }
                        )
                    }
                )
        }

        /**
         * Fetches any customer billing details associated with the user.
         */
        @JvmStatic
        fun fetchCustomerData(onComplete: MNConsumer<CustomerData>)
        {
            // On success onComplete is passed straight through. On failure it receives a new empty
            // CustomerData, so onComplete gets a value on both paths.
            NetworkPresenter.getCustomerData(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                onComplete,
                {
                    /* If we fail to get additional data, this isn't a big problem. Just fall back to making a
                     * new customer data object. */
                    Timber.d("Unable to retrieve customer data, returning empty instead: %s", it.message)
                    MNCallback.safeInvoke(onComplete, CustomerData())
                })
        }

        /**
         * Returns a fully qualified Card object.
         *
         * @return a Card object if all fields are valid, otherwise null
         */
        fun buildAndValidateCard(
            paymentSelectorComposite: PaymentSelectorComposite,
            scrollableUI: ScrollableUI
        ): Card?
        {
            // When validation fails, focus is cleared, the first field with an error is scrolled
            // to and focused, and null is returned. A non-null Card is returned only when every
            // check passes.
            return if (!paymentSelectorComposite.performValidation())
            {
                Timber.d("Card Validation Failed")

                // Focus is cleared before the scroll, so after a failure the only focused view is
                // the error target. If there is no target, nothing keeps focus.
                AppUtil.clearCurrentFocus()

                val target = paymentSelectorComposite.firstErrorScrollTarget
                target?.let {
                    scrollableUI.scrollToView(it)
                    it.requestFocus()
                }
                null
            }
            else paymentSelectorComposite.model.buildNewCard()
        }

        /**
         * @return a Card object if all fields are valid, otherwise null
         */
        fun buildAndValidateCard(
            creditCardForm: CreditCardComposite,
            scrollableUI: ScrollableUI,
            requiredBillingLevel: Int
        ): Card?
        {
            return if (!creditCardForm.performValidation())
            {
                Timber.d("Card Validation Failed")

                AppUtil.clearCurrentFocus()

                val target = creditCardForm.firstErrorScrollTarget
                target?.let {
                    // Unlike the selector overload, this one scrolls to the target's rootView
                    // rather than to the target itself. It also passes requiredBillingLevel to
                    // buildNewCard.
                    scrollableUI.scrollToView(it.rootView)
                    it.requestFocus()
                }
                null
            }
            else creditCardForm.model.buildNewCard(requiredBillingLevel)
        }

        /**
         * Creates a payment card from the given card.
         *
         * @param handler - Any fragment that implements the payment handler callback
         * @param card - The given card
         * @param onSuccess - Called on success with card data
         */
        @JvmStatic
        fun commitCard(
            handler: MBFragment,
            card: Card,
            onSuccess: MNConsumer<CardData>,
            onError: MNConsumer<CommandError>
        )
        {
            // The card is tokenized with Stripe, and CardCreateHandler then creates the card on
            // the server. CardSuccessHandler clears the deep-link bundle token before onSuccess
            // receives the CardData. Token errors are logged and then forwarded to onError.
            createToken(card, CardCreateHandler(card, handler, CardSuccessHandler(onSuccess), onError), onError)
        }

        /**
         * Purchases the bundle. If a card is given, a Stripe token is created for it first and sent
         * with the purchase; otherwise the purchase is made without a new card.
         *
         * @param onSuccess - Called on success
         */
        fun buyBundle(
            handler: MBFragment,
            bundle: BundleData,
            planId: Long,
            card: Card?,
            onSuccess: MNAction,
            onError: MNConsumer<CommandError>
        )
        {
            // Wrapping onSuccess here means the deep-link bundle token is cleared just before
            // onSuccess runs, on both the card path and the no-card path.
            val action = ClearTokenAction(onSuccess)
            // With a card, a Stripe token is created first and BundleBuyWithTokenConsumer makes
            // the purchase. Without one, no token is created and the response goes straight to
            // handlePaymentResponse through PaymentResponseHandler.
            if (card != null)
            {
                createToken(
                    card,
                    BundleBuyWithTokenConsumer(
                        card,
                        handler,
                        bundle,
                        planId,
                        action,
                        onError),
                    onError)
            }
            else
            {
                NetworkPresenter.buyBundle(
                    handler as SubscriptionHandler,
                    bundle.id,
                    planId,
                    DeepLinkContext.getBundleTokenOrNull(),
                    null,
                    PaymentResponseHandler(
                        handler, action, onError),
                    onError
                )
            }
        }

        /**
         * Handles the result of a Stripe authentication, confirming either the purchase or the
         * payment card stored in the handler's fragment model.
         */
        fun handleStripeCallback(
            handler: MBFragment,
            requestId: String,
            result: Serializable?
        )
        {
            // Any other request id is ignored. Both accepted ids depend on a StripePayload that
            // was stored earlier in the handler's fragment model under "field:stripe_payload".
            if (requestId.isEqualAny("stripe_payment_request_id", "stripe_setup_request_id"))
            {
                val payload = handler.fragmentModel.getField("field:stripe_payload") as? StripePayload
                // A missing or wrongly typed payload returns without calling any callback, which
                // is why the log warns that the UI may be stuck loading.
                if (payload == null)
                {
                    Timber.d("The payload was invalid, exiting payment flow. This shouldn't happen " +
                        "normally,and the UI might now be stuck in a loading spinner.")
                    return
                }

                Timber.d("Got Stripe Callback with Payload: $payload")

                // Only a successful SerializableStripeIntent is accepted. A null result, another
                // type or an unsuccessful intent all reach payload.onError as an invalid payment
                // card.
                if (result is SerializableStripeIntent && result.isSuccessful)
                {
                    // The intent data is attached before confirming, because the confirm calls
                    // read intentId, paymentMethodId and status from the payload.
                    payload.attachStripeIntentData(result)

                    if (payload.isForPayment) confirmPurchase(
                        handler,
                        payload)
                    else confirmPaymentCard(
                        handler,
                        payload)
                }
                else
                {
                    Timber.d("Result was either not a SerializableStripeIntent, or not successful, " +
                        "throwing card validation error: $result")
                    payload.onError.accept(CommandError.invalidPaymentCard())
                }
            }
        }

        // The error consumer is wrapped in StripeTokenErrorHandler, so token failures are logged
        // before the caller's consumer receives them.
        private fun createToken(
            card: Card,
            tokenConsumer: MNConsumer<String>,
            errorConsumer: MNConsumer<CommandError>
        )
        {
            StripeHandler.createToken(
                card,
                tokenConsumer,
                StripeTokenErrorHandler(errorConsumer))
        }

        /**
         * Handles the response of a bundle purchase.
         * If requiresAction is true, launches the Stripe payment authentication. If not, refreshes
         * the user through onBundleBuyOrCancel.
         */
        internal fun handlePaymentResponse(
            fragment: MBFragment,
            data: PaymentResponseData,
            action: MNAction,
            consumer: MNConsumer<CommandError>
        )
        {
            // When the server asks for further action, Stripe authentication is launched with the
            // same action and error consumer. Otherwise the user is refreshed and action runs
            // after a successful refresh.
            if (data.requiresAction)
            {
                StripeHandler.launchPaymentAuthentication(fragment, data, action, consumer)
            }
            else
            {
                onBundleBuyOrCancel(action)
            }
        }

        /**
         * Confirms a bundle purchase with the attached Stripe intent data, retrying once on failure
         * when shouldRetry is set.
         */
        private fun confirmPurchase(
            fragment: MBFragment,
            payload: StripePayload,
            shouldRetry: Boolean = true
        )
        {
            // bundleId, planId and status must be set on the payload, because each is dereferenced
            // with !! and would throw if null.
            NetworkPresenter.confirmBundle(
                fragment as SubscriptionHandler,
                payload.bundleId!!,
                payload.planId!!,
                payload.intentId,
                payload.paymentMethodId,
                payload.status!!.code,
                {
                    payload.onPaymentSuccess.run()
                },
                {
                    // Each failure is retried once. For example, if the first call fails,
                    // confirmPurchase is called again with shouldRetry=false, and if that call
                    // also fails the error goes to payload.onError. That makes at most two
                    // requests.
                    if (shouldRetry) confirmPurchase(fragment, payload, false)
                    else payload.onError.accept(it)
                }
            )
        }

        /**
         * Calls the network to confirm a payment card from Stripe, retrying once on failure
         * when shouldRetry is set.
         */
        internal fun confirmPaymentCard(
            fragment: MBFragment,
            payload: StripePayload,
            shouldRetry: Boolean = true
        )
        {
            // status must be non-null. The same retry-once rule applies: there are at most two
            // requests, and only the second failure reaches payload.onError.
            NetworkPresenter.confirmPaymentCard(
                fragment as SubscriptionHandler,
                payload.intentId,
                payload.paymentMethodId,
                payload.status!!.code,
                CardUpdateForwarder(payload),
                {
                    if (shouldRetry) confirmPaymentCard(fragment, payload, false)
                    else payload.onError.accept(it)
                }
            )
        }
    }

    // Clears the deep-link bundle token and then runs the wrapped action. buyBundle uses it as the
    // success action on both paths.
    private class ClearTokenAction(private val action: MNAction): MNAction
    {
        override fun runThrows()
        {
            DeepLinkContext.clearBundleToken()
            action.run()
        }
    }

    private class BundleBuyWithTokenConsumer(
        private val card: Card,
        private val fragment: MBFragment,
        private val bundle: BundleData,
        private val planId: Long,
        private val action: MNAction,
        private val consumer: MNConsumer<CommandError>
    ): MNConsumer<String>
    {
        /**
         * Buys the bundle with the new Stripe token, the deep-link bundle token, if any, and the
         * card's billing tax id.
         */
        override fun acceptThrows(stripeToken: String)
        {
            NetworkPresenter.buyBundle(
                fragment as SubscriptionHandler,
                bundle.id,
                planId,
                stripeToken,
                DeepLinkContext.getBundleTokenOrNull(),
                card.billingAddress.taxId,
                {
                    // The response handling is put in a lambda so the onboarding success path, the
                    // onboarding failure path and the normal path all run the same step.
                    val handle = {
                        handlePaymentResponse(fragment, it, action, consumer)
                    }
                    // During onboarding, the customer's card id is saved as the temporary card in
                    // the onboarding credentials before the response is handled. A failed customer
                    // fetch, or a customer without a card, still goes on to handle().
                    if (Onboarding.isActive)
                    {
                        NetworkPresenter.getCustomerData(fragment as SubscriptionHandler, {
                                if (it.hasCard) Onboarding.userCredentials.setTemporaryCardId(it.card.id)
                                handle()
                            }, { handle() })
                    }
                    else handle()
                },
                consumer
            )
        }
    }

    // Adapts the confirmPaymentCard success result by passing only its card to the payload's
    // onCardSuccess.
    private class CardUpdateForwarder(private val payload: StripePayload): MNConsumer<CardUpdateData>
    {
        override fun acceptThrows(it: CardUpdateData)
        {
            payload.onCardSuccess.accept(it.card)
        }
    }

    // Clears the deep-link bundle token before the saved card's data goes to the wrapped consumer.
    private class CardSuccessHandler(private val consumer: MNConsumer<CardData>): MNConsumer<CardData>
    {
        override fun acceptThrows(it: CardData)
        {
            DeepLinkContext.clearBundleToken()
            consumer.accept(it)
        }
    }

    /**
     * Creates a payment card from a Stripe token.
     * If the card requires payment action, launches the Stripe payment authentication.
     */
    private class CardCreateHandler(
        private val card: Card,
        private val fragment: MBFragment,
        private val consumer: MNConsumer<CardData>,
        private val errorConsumer: MNConsumer<CommandError>
    ): MNConsumer<String>
    {
        /**
         * The network call uses the navigator's current fragment as the SubscriptionHandler, while
         * authentication uses the fragment stored in this handler, so the two can differ.
         */
        override fun acceptThrows(stripeToken: String)
        {
            NetworkPresenter.createPaymentCard(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                stripeToken,
                card.billingAddress.taxId,
                {
                    // When authentication is required, the paymentMethodId from the response is
                    // passed to StripeHandler together with both consumers. Otherwise the card
                    // from the response goes straight to the consumer.
                    if (it.requiresAction)
                    {
                        StripeHandler.launchPaymentAuthentication(fragment, it, it.paymentMethodId, consumer, errorConsumer)
                    }
                    else consumer.accept(it.card)
                },
                {
                    // Every failure is reported to the caller as CommandError.badResponse(),
                    // whatever the cause; the original message only appears in the log.
                    Timber.d("Could not update payment card: %s", it.message)
                    errorConsumer.accept(CommandError.badResponse())
                })
        }
    }

    // Sends a no-card purchase response into handlePaymentResponse with the fragment, action and
    // error consumer saved here.
    private class PaymentResponseHandler(
        private val fragment: MBFragment,
        private val action: MNAction,
        private val consumer: MNConsumer<CommandError>
    ): MNConsumer<PaymentResponseData>
    {
        override fun acceptThrows(it: PaymentResponseData)
        {
            handlePaymentResponse(fragment, it, action, consumer)
        }
    }

    // Logs a Stripe token failure, then passes the same CommandError on to the caller's consumer
    // unchanged.
    private class StripeTokenErrorHandler(private val consumer: MNConsumer<CommandError>): MNConsumer<CommandError>
    {
        override fun acceptThrows(it: CommandError)
        {
            Timber.d("Could not create stripe token for card: %s", it.message)
            MNCallback.safeInvoke(consumer, it)
        }
    }

    // Adapts an MNConsumer to OnDialogDismissListener by handing it the Intent from the dismissed
    // dialog.
    private class DismissForwarder(private val consumer: MNConsumer<Intent>): OnDialogDismissListener
    {
        override fun onDismiss(intent: Intent) { consumer.accept(intent) }
    }
}
