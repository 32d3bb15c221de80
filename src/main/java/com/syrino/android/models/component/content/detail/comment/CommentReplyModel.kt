package com.syrino.android.models.component.content.detail.comment

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.constants.CommentDepth
import com.syrino.android.models.data.User

/**
 * The button row that starts a comment or a reply: the current member's avatar and a prompt,
 * indented under the comment it replies to.
 */
class CommentReplyModel : BaseComponentModel<CommentReplyModel>()
{
    /** 1 for the dark palette, any other value for the light one. */
    var style: Int = 0

    @CommentDepth
    var depth: Int = CommentDepth.ROOT

    var text: String = ""

    var avatarUrl: String = ""
        private set

    fun setCurrentUserAvatar() = also { avatarUrl = User.current().avatarUrl ?: "" }
}
