/*
 * Defines the int codes for AppConfig's states as an Android IntDef with source retention. The
 * annotation only serves build-time checks, and the values are plain ints at runtime. The two end
 * states, 100 and 200, sit apart from the request steps, which count up from 1.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The states AppConfig passes through while it fetches the app token and the configuration.
 */
@IntDef(AppConfigState.NONE, AppConfigState.REQUESTING_NEW_TOKEN, AppConfigState.REQUESTING,
        AppConfigState.RETRYING_NEW_TOKEN, AppConfigState.READY, AppConfigState.FAILED)
@Retention(AnnotationRetention.SOURCE)
annotation class AppConfigState
{
    companion object
    {
        const val NONE = 0
        const val REQUESTING_NEW_TOKEN = 1
        const val REQUESTING = 2
        const val RETRYING_NEW_TOKEN = 3
        const val READY = 100
        const val FAILED = 200

        // Any value outside the six constants falls to the else branch, so 5 gives "Unknown (5)".
        fun getDisplayString(@AppConfigState state: Int): String = when (state)
        {
            NONE -> "None"
            REQUESTING_NEW_TOKEN -> "Requesting New Token"
            REQUESTING -> "Requesting Configuration"
            RETRYING_NEW_TOKEN -> "Retrying With New Token"
            READY -> "Ready"
            FAILED -> "Failed"
            else -> "Unknown ($state)"
        }
    }
}
