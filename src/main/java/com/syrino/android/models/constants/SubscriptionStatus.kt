/*
 * Lists the subscription status strings accepted through @StringDef and converts them to localized
 * display text with the shared getString helper. EMPTY stands for no status.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import com.syrino.android.R
import com.syrino.android.extensions.getString

@StringDef(
    SubscriptionStatus.PAST_DUE_INCOMPLETE,
    SubscriptionStatus.ACTIVE,
    SubscriptionStatus.PAST_DUE,
    SubscriptionStatus.TRIALING,
    SubscriptionStatus.CANCELED,
    SubscriptionStatus.EMPTY,
    SubscriptionStatus.PAID
)
/**
 * SOURCE retention keeps the annotation only for compile-time and lint checks, not in the compiled
 * classes.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SubscriptionStatus {

    companion object {
        const val PAST_DUE_INCOMPLETE = "past_due_incomplete"
        const val ACTIVE = "active"
        const val PAST_DUE = "past_due"
        const val TRIALING = "trialing"
        const val CANCELED = "canceled"
        const val PAID = "paid"
        const val EMPTY = ""

        fun getDisplayString(status: String): String = when (status) {
            ACTIVE -> getString(R.string.subscription_status_active)
            TRIALING -> getString(R.string.subscription_status_trialing)
            PAST_DUE -> getString(R.string.subscription_status_past_due)
            PAST_DUE_INCOMPLETE -> getString(R.string.subscription_status_past_due)
            CANCELED -> getString(R.string.subscription_status_canceled)
            PAID -> getString(R.string.subscription_status_paid)
            else -> getString(R.string.subscription_status_unknown)
        }
    }
}
