/*
 * String keys for the kinds of ids tracked, such as cheers, memberships, follows and blacklists.
 * @StringDef admits only POST_CHEER and COMMENT_CHEER for annotated parameters, so the other keys
 * are plain constants.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * Constants describing a tracked id type
 */
@StringDef(
    TrackedIDType.POST_CHEER,
    TrackedIDType.COMMENT_CHEER
)
@Retention(AnnotationRetention.SOURCE)
annotation class TrackedIDType {

    companion object {
        const val POST_CHEER = "post-cheer"
        const val CIRCLE_HOST = "circle-host"
        const val CIRCLE_MEMBER = "circle-member"
        const val COMMENT_CHEER = "comment-cheer"
        const val COMMENT_REPLY = "comment-reply"
        const val COURSE_HOST = "course-host"
        const val COURSE_MEMBER = "course-member"
        const val MEMBER_FOLLOW = "member-follow"
        const val MEMBER_BLACKLIST = "member-blacklist"
        /**
         * POST_SAVED uses an underscore where every other key here uses hyphens, so it must be
         * matched exactly as written.
         */
        const val POST_SAVED = "post_saved"
        const val POST_COMMENT = "post-comment"
        const val TOPIC_BLACKLIST = "topic-blacklist"
        const val TOPIC_FOLLOW = "topic-follow"
    }
}
