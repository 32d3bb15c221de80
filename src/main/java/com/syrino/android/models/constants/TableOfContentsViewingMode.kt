/*
 * Integer viewing modes for a table of contents, with helper checks that test either one exact
 * mode or a pair of modes sharing a trait.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import com.syrino.android.extensions.isEqualAny

@IntDef(
    TableOfContentsViewingMode.FULL,
    TableOfContentsViewingMode.PARTIAL,
    TableOfContentsViewingMode.PARTIAL_PREVIEW,
    TableOfContentsViewingMode.FULL_PREVIEW,
)
@Retention(AnnotationRetention.SOURCE)
annotation class TableOfContentsViewingMode {
    companion object {
        const val FULL = 0
        const val PARTIAL = 1
        /**
         * The preview modes are 10 and 20 rather than following on from 1. The checks below
         * compare exact values, not ranges.
         */
        const val PARTIAL_PREVIEW = 10
        const val FULL_PREVIEW = 20

        fun isFull(mode: Int) = mode == FULL
        fun isPartial(mode: Int) = mode == PARTIAL
        fun isPartialPreview(mode: Int) = mode == PARTIAL_PREVIEW

        /**
         * Each grouped check passes two modes to isEqualAny. FULL_PREVIEW appears in both the
         * isAnyFull and isAnyPreview lists, while isFull(20) is false because it tests FULL alone.
         */
        fun isAnyFull(mode: Int) = mode.isEqualAny(FULL, FULL_PREVIEW)
        fun isAnyPreview(mode: Int) = mode.isEqualAny(PARTIAL_PREVIEW, FULL_PREVIEW)
        fun isAnyPartial(mode: Int) = mode.isEqualAny(PARTIAL, PARTIAL_PREVIEW)
    }
}
