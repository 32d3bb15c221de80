/*
 * Two string values for @PaymentIntentType: "payment_intent" for a payment and "setup_intent" for
 * a setup, and lint rejects other constants.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@StringDef(PaymentIntentType.PAYMENT, PaymentIntentType.SETUP)
@Retention(AnnotationRetention.SOURCE)
annotation class PaymentIntentType
{
    companion object
    {
        const val PAYMENT: String = "payment_intent"
        const val SETUP: String = "setup_intent"
    }
}
