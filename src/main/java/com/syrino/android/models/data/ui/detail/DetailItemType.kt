/*
 * Lists the int codes for detail-row kinds. The @IntDef lets lint check that annotated ints use
 * only these values, and SOURCE retention keeps the annotation at source level. UNKNOWN sits
 * outside the 0 to 3 range of real kinds.
 */
package com.syrino.android.models.data.ui.detail

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(DetailItemType.UNKNOWN,
        DetailItemType.CONTENT,
        DetailItemType.COMMENT,
        DetailItemType.PAGER,
        DetailItemType.REPLY_BUTTON)
@Retention(AnnotationRetention.SOURCE)
annotation class DetailItemType {
    companion object {
        const val UNKNOWN  = -1
        const val CONTENT  = 0
        const val COMMENT  = 1
        const val PAGER    = 2
        const val REPLY_BUTTON = 3
    }
}
