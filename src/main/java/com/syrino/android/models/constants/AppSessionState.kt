package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The states of AppSession: restoring a stored user token, without a network, signed out of the
 * current network, signed in, or failed to sign in.
 */
@IntDef(AppSessionState.NONE, AppSessionState.RESTORING, AppSessionState.NO_NETWORK,
        AppSessionState.SIGNED_OUT, AppSessionState.SIGNED_IN, AppSessionState.FAILED)
@Retention(AnnotationRetention.SOURCE)
annotation class AppSessionState
{
    companion object
    {
        const val NONE = 0
        const val RESTORING = 1
        const val NO_NETWORK = 10
        const val SIGNED_OUT = 11
        const val SIGNED_IN = 100
        const val FAILED = 999

        fun getDisplayString(@AppSessionState state: Int): String = when (state)
        {
            NONE -> "None"
            RESTORING -> "Restoring Session"
            NO_NETWORK -> "No Network"
            SIGNED_OUT -> "Signed Out"
            SIGNED_IN -> "Signed In"
            FAILED -> "Failed"
            else -> "Unknown ($state)"
        }
    }
}
