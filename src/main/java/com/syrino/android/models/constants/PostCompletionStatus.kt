/*
 * Two string statuses, "completed" and "viewed", allowed for @PostCompletionStatus parameters.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Constants to determine how a completion is being created
 */
@StringDef(PostCompletionStatus.COMPLETED, PostCompletionStatus.VIEWED)
@Retention(AnnotationRetention.SOURCE)
annotation class PostCompletionStatus
{
    companion object
    {
        const val COMPLETED: String    = "completed"
        // VIEWED has no declared type, but its literal makes it a String const like COMPLETED.
        const val VIEWED                                  = "viewed"
    }
}
