package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The states of DeepLinkManager: ready for a link, resolving a clicked link, executing one,
 * holding one back until the app can show it, or signing in with the link's access token first.
 */
@IntDef(DeepLinkState.NONE, DeepLinkState.READY, DeepLinkState.RESOLVING, DeepLinkState.EXECUTING,
        DeepLinkState.DEFERRED, DeepLinkState.AUTHENTICATING)
@Retention(AnnotationRetention.SOURCE)
annotation class DeepLinkState
{
    companion object
    {
        const val NONE = 0
        const val READY = 1
        const val RESOLVING = 2
        const val EXECUTING = 3
        const val DEFERRED = 4
        const val AUTHENTICATING = 5

        fun getDisplayString(@DeepLinkState state: Int): String = when (state)
        {
            NONE -> "None"
            READY -> "Ready"
            RESOLVING -> "Resolving"
            EXECUTING -> "Executing"
            DEFERRED -> "Deferred"
            AUTHENTICATING -> "Authenticating"
            else -> "Unknown ($state)"
        }
    }
}
