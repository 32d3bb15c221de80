package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * Where a comment sits in a thread: on the post itself, or in reply to another comment.
 */
@IntDef(CommentDepth.ROOT, CommentDepth.REPLY)
@Retention(AnnotationRetention.SOURCE)
annotation class CommentDepth
{
    companion object
    {
        const val ROOT = 0
        const val REPLY = 1

        fun toDebugString(@CommentDepth depth: Int): String = when (depth)
        {
            ROOT -> "Root"
            REPLY -> "Reply"
            else -> "Unknown ($depth)"
        }
    }
}
