/*
 * Restricts @PaymentConfirmationMethod strings to "manual" and "automatic"; lint flags any other
 * constant passed where the annotation applies.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * How a payment intent is confirmed
 */
@StringDef(PaymentConfirmationMethod.MANUAL, PaymentConfirmationMethod.AUTOMATIC)
@Retention(AnnotationRetention.SOURCE)
annotation class PaymentConfirmationMethod
{
    companion object
    {
        const val MANUAL: String = "manual"
        const val AUTOMATIC: String = "automatic"
    }
}
