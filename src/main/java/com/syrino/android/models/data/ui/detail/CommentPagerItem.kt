package com.syrino.android.models.data.ui.detail

import com.syrino.android.models.constants.CommentDepth

/**
 * A row that loads more comments: those of the thread under parentId (-1 for the post's own
 * comments), at the given depth, in a direction (0 the comments above the ones shown, 1 those
 * below), with how many are left to load.
 */
class CommentPagerItem(
    val parentId: Long,
    @CommentDepth val depth: Int,
    val direction: Int,
    var count: Int
) : BaseDetailItem
{
    /**
     * Pagers of a thread's replies carry the parent comment's id; those of root comments carry -1.
     */
    val hasParent: Boolean get() = parentId != -1L

    override fun toString() =
        "CommentPagerItem { parentId: $parentId, depth: ${CommentDepth.toDebugString(depth)}, direction: $direction, count: $count }"
}
