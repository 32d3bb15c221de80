/*
 * Describes the outcome of dispatching a deep link as an integer code plus a CommandError. The
 * private constructor means results come only from the factory methods, one per code.
 */
package com.syrino.android.presenters.link

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.presenters.network.CommandError

class DeepLinkResult private constructor(
    val errorCode: Int,
    val originalError: CommandError = CommandError.NONE
) {
    /**
     * DEFERRED counts as success, so code 1 gives isSuccess and isDeferred both true, while code
     * 10 gives both false.
     */
    val isSuccess: Boolean get() = errorCode.isEqualAny( SUCCESS , DEFERRED )
    val isDeferred: Boolean get() = errorCode == DEFERRED

    companion object {
        const val SUCCESS = 0
        const val DEFERRED = 1
        const val BUSY = 10
        const val APP_ERROR = 20
        const val UNRESOLVED = 100
        const val NOTHING_DEFERRED = 110
        const val ENDPOINT_ERROR = 999

        fun success() : DeepLinkResult {
            return DeepLinkResult(SUCCESS)
        }

        fun deferred() : DeepLinkResult {
            return DeepLinkResult(DEFERRED)
        }

        fun busy() : DeepLinkResult {
            // The busy result carries a localized try-again-later message, while appError and
            // nothingDeferred carry CommandError.NONE.
            val error = CommandError.deepLinkFailure(R.string.error_try_again_later.getString())
            return DeepLinkResult(BUSY, error)
        }

        fun appError() : DeepLinkResult {
            return DeepLinkResult(APP_ERROR)
        }

        fun unresolved() : DeepLinkResult {
            val error = CommandError.deepLinkFailure()
            return DeepLinkResult(UNRESOLVED, error)
        }

        fun nothingDeferred() : DeepLinkResult {
            return DeepLinkResult(NOTHING_DEFERRED)
        }

        /**
         * Carries the caller's error unchanged for display or logging.
         */
        fun endpointError(error: CommandError) : DeepLinkResult {
            return DeepLinkResult(ENDPOINT_ERROR, error)
        }
    }
}
