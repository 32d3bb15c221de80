/*
 * Copies a Stripe intent's id, payment method id and status into a Serializable holder through
 * fromStripeIntent; StripePayload.attachStripeIntentData later reads these values.
 */
package com.syrino.android.models.data

import com.stripe.android.model.StripeIntent

import java.io.Serializable

class SerializableStripeIntent(
        val id: String?,
        val paymentMethodId: String?,
        val status: StripeIntent.Status?
) : Serializable {

    override fun toString(): String {
        return ("SerializableStripeIntent{ "
                + "id:'" + id + "'"
                + ", paymentMethodId:'" + paymentMethodId + "'"
                + ", status:'" + status + "'"
                + " }")
    }

    /**
     * Counts RequiresConfirmation as success as well as Succeeded, while any other status, or a
     * null one, gives false.
     */
    val isSuccessful: Boolean get() = status == StripeIntent.Status.Succeeded || status == StripeIntent.Status.RequiresConfirmation

    companion object {
        fun fromStripeIntent(intent: StripeIntent): SerializableStripeIntent {
            return SerializableStripeIntent(
                    intent.id,
                    intent.paymentMethodId,
                    intent.status
            )
        }
    }
}
