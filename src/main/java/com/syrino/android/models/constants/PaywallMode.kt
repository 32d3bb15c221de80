/*
 * Four Int modes, 0 to 3, that a @PaywallMode parameter may hold. NEW is 0, so an Int left at its
 * default of 0 reads as NEW.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Paywall Mode Values
 */
@IntDef(PaywallMode.NEW, PaywallMode.HALF_ACCOUNT, PaywallMode.ACCOUNT_REMOVED, PaywallMode.PLAN_GONE)
@Retention(AnnotationRetention.SOURCE)
annotation class PaywallMode
{
    companion object
    {
        const val NEW: Int              = 0
        const val HALF_ACCOUNT: Int     = 1
        const val ACCOUNT_REMOVED: Int  = 2
        const val PLAN_GONE: Int        = 3
    }
}
