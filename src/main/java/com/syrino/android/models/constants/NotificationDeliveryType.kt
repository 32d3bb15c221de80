/*
 * Lists the string keys for how a notification is delivered, for use with
 * @NotificationDeliveryType parameters.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Ways a notification can be delivered
 */
@StringDef(
    NotificationDeliveryType.EMAIL_DIGEST,
    NotificationDeliveryType.EMAIL,
    NotificationDeliveryType.PUSH,
    NotificationDeliveryType.INVALID
)
@Retention(AnnotationRetention.SOURCE)
annotation class NotificationDeliveryType
{
    companion object
    {
        // INVALID is the empty string and is still listed in the StringDef, so lint accepts it.
        const val INVALID = ""
        const val PUSH = "push"
        const val EMAIL = "email"
        const val EMAIL_DIGEST = "email_digest"
    }
}
