/*
 * Carries the state of one Stripe flow, either a payment or a card setup, with the callbacks to
 * run when it ends. createFromPaymentResult takes the intent type, bundle, plan and payment method
 * from a server response. createFromCardResult uses the setup_intent type, an empty payment action
 * and isForPayment set to false. The intent id, payment method and status are added afterwards
 * through attachStripeIntentData, which returns the same instance so calls can be chained.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.PaymentResponseData
import com.syrino.android.models.json.data.finance.CardData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.RxUtil
import com.stripe.android.model.StripeIntent

import java.io.Serializable

class StripePayload private constructor(
    val onPaymentSuccess: MNAction,
    val onCardSuccess: MNConsumer<CardData>,
    val onError: MNConsumer<CommandError>,
    val paymentIntentType: String
) : Serializable {

    /**
     * These stay null until the attach methods or the payment factory set them, and outside code
     * can only read them.
     */
    var bundleId: Long? = null
        private set
    var planId: Long? = null
        private set
    var intentId: String? = null
        private set
    var paymentMethodId: String? = null
        private set
    var status: StripeIntent.Status? = null
        private set
    /**
     * Stays publicly writable and defaults to true, while createFromCardResult sets it to false.
     */
    var isForPayment: Boolean = true

    override fun toString(): String {
        return ("StripePayload{ "
                + "bundleId:'" + bundleId + "'"
                + ", planId:'" + planId + "'"
                + ", intentId:'" + intentId + "'"
                + ", paymentMethodId:'" + paymentMethodId + "'"
                + ", status:'" + status + "'"
                + ", paymentIntentType:'" + paymentIntentType + "'"
                + ", isForPayment:'" + isForPayment + "'"
                + ", onPaymentSuccess:'" + onPaymentSuccess + "'"
                + ", onCardSuccess:'" + onCardSuccess + "'"
                + ", onError:'" + onError + "'"
                + " }")
    }

    /**
     * Overwrites any payment method id taken from the payment response with the intent's value,
     * even when that value is null.
     */
    fun attachStripeIntentData(stripeIntent: SerializableStripeIntent): StripePayload {
        intentId = stripeIntent.id
        paymentMethodId = stripeIntent.paymentMethodId
        status = stripeIntent.status
        return this
    }

    fun attachBundleInfo(bundleId: Long, planId: Long): StripePayload {
        this.bundleId = bundleId
        this.planId = planId
        return this
    }

    companion object {
        fun createFromPaymentResult(
            paymentResponseData: PaymentResponseData,
            onSuccess: MNAction,
            onError: MNConsumer<CommandError>
        ): StripePayload {
            // The payment flow has no card result, so its card callback is an empty consumer.
            return StripePayload(onSuccess, RxUtil.getEmptyConsumer(), onError, paymentResponseData.intentType)
                .attachBundleInfo(paymentResponseData.bundleId, paymentResponseData.planId)
                .apply {
                    paymentMethodId = paymentResponseData.paymentMethodId
                }
        }

        fun createFromCardResult(
            onSuccess: MNConsumer<CardData>,
            onError: MNConsumer<CommandError>
        ): StripePayload {
            return StripePayload(RxUtil.emptyAction, onSuccess, onError, "setup_intent")
                .apply {
                    isForPayment = false
                }
        }
    }
}
