/*
 * Defines integer feed context codes, with a source-only annotation for marking parameters; only
 * MAIN, FILTERED, USER and PINNED count as valid, so NONE and DETAIL fail isValidContext.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.isEqualAny
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class FeedContext {
    companion object {
        const val NONE = -1
        const val MAIN = 0
        const val FILTERED = 1
        const val USER = 2
        const val PINNED = 4
        const val DETAIL = 10

        fun isValidContext(context: Int) = context.isEqualAny(MAIN, FILTERED, USER, PINNED)
    }
}
