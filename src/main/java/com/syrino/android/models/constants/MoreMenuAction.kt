/*
 * Names the actions from a post's more menu that an @MoreMenuAction Int can record, from NOTHING
 * for no action up to PENDING. The values are plain tags compared for equality; nothing here
 * orders or combines them.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The mMostRecentMenuAction will be set when an action is taken that needs to ping the home feed to
 * update information
 */
@IntDef(
    MoreMenuAction.NOTHING,
    MoreMenuAction.POST_CHEER_TOGGLED,
    MoreMenuAction.POST_COMMENT,
    MoreMenuAction.POST_UNSAVED,
    MoreMenuAction.POST_MUTED,
    MoreMenuAction.POST_SHARED,
    MoreMenuAction.POST_EDIT,
    MoreMenuAction.POST_DELETED,
    MoreMenuAction.POST_BLACKLIST_TOGGLE,
    MoreMenuAction.TOPIC_BLACKLIST_TOGGLE,
    MoreMenuAction.PENDING
)
@Retention(AnnotationRetention.SOURCE)
annotation class MoreMenuAction
{
    companion object
    {
        const val NOTHING: Int                 = 0
        const val POST_CHEER_TOGGLED: Int      = 1
        const val POST_COMMENT: Int            = 2
        const val POST_UNSAVED: Int            = 3
        const val POST_MUTED: Int              = 4
        const val POST_SHARED: Int             = 5
        const val POST_EDIT: Int               = 6
        const val POST_DELETED: Int            = 7
        const val POST_BLACKLIST_TOGGLE: Int   = 8
        const val TOPIC_BLACKLIST_TOGGLE: Int  = 9
        // PENDING sits at 100, apart from the 0 to 9 run of concrete actions, so it stays distinct
        // from all of them.
        const val PENDING: Int                 = 100
    }
}
