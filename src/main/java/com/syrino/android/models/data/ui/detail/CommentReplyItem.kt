/*
 * Models the comment-entry row of a detail list and derives its hint text, id and depth from the
 * optional target comment.
 */
package com.syrino.android.models.data.ui.detail

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.models.constants.CommentDepth
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.utils.MemberUtil

/*
 * Without a target comment this stands for a new top-level comment, otherwise for a reply to the target
 */
class CommentReplyItem(private val commentTarget: Comment? = null) : BaseDetailItem {

    val hasTargetComment get() = commentTarget != null
    /**
     * With no target this gives -1, so callers always get an id.
     */
    val targetCommentId get() = commentTarget?.id ?: -1
    /**
     * With no target this falls back to Comment.empty(), never null.
     */
    val targetComment get() = commentTarget ?: Comment.empty()

    /**
     * The depth is picked from whether a target exists.
     */
    val depth get() = hasTargetComment.iff(1, 0)
    override fun toString() = "CommentReplyItem { targetComment: $targetComment, depth: ${CommentDepth.toDebugString(depth)} }"

    /**
     * A reply fills reply_to_template with the target creator's first name; otherwise the plain
     * comment hint is used.
     */
    fun buildText(): String {
        return if (commentTarget != null) {
            val firstName = MemberUtil.getFirstName(commentTarget.creator)
            R.string.reply_to_template.getStringTemplate(firstName)
        }
        else {
            R.string.comment_hint_ellipsis.getString()
        }
    }
}
