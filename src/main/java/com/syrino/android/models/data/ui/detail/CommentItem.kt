/*
 * Wraps a Comment as a detail list item, taking its id from that comment.
 */
package com.syrino.android.models.data.ui.detail

import com.syrino.android.models.data.content.Comment

class CommentItem(var comment: Comment) : BaseDetailItem {
    fun getId() = comment.id
    override fun toString() = "CommentItem { $comment }"
}
