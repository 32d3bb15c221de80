/*
 * String statuses a @PostStatus parameter may hold: draft, scheduled, pending, posted and hidden,
 * plus EMPTY.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@StringDef(
    PostStatus.EMPTY,
    PostStatus.DRAFT,
    PostStatus.SCHEDULED,
    PostStatus.PENDING,
    PostStatus.POSTED,
    PostStatus.HIDDEN
)
@Retention(AnnotationRetention.SOURCE)
annotation class PostStatus
{
    companion object
    {
        // EMPTY is the empty string and is listed in the StringDef, so lint accepts it as a
        // status.
        const val EMPTY: String = ""
        const val DRAFT: String = "draft"
        const val SCHEDULED: String = "scheduled"
        const val PENDING: String = "pending"
        const val POSTED: String = "posted"
        const val HIDDEN: String = "hidden"
    }
}
