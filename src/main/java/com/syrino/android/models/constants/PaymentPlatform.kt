/*
 * Lint-checked strings naming a payment platform, "stripe" or "apple"; the empty string EMPTY is
 * also accepted for @PaymentPlatform parameters.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Platforms a payment can be processed by
 */
@StringDef(PaymentPlatform.STRIPE, PaymentPlatform.APPLE, PaymentPlatform.EMPTY)
@Retention(AnnotationRetention.SOURCE)
annotation class PaymentPlatform
{
    companion object
    {
        const val STRIPE: String = "stripe"
        const val APPLE: String = "apple"
        const val EMPTY: String = ""
    }
}
