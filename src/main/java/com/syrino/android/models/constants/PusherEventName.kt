/*
 * Holds the event name strings that incoming channel messages are compared against, as a
 * source-only string typedef. Several values differ from their constant names: UPDATED_POST is
 * "update_post" and PAST_DUE_UPDATED is "past_due_subscriptions_updated". Code should therefore
 * use the constants rather than retyping strings.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * This list is ordered differently from the declarations below. Order does not matter here, but
 * every new constant must also be added to this list or lint rejects it at call sites.
 */
@StringDef(value = [
    PusherEventName.INSTALLATION_CONFIRMED,
    PusherEventName.NEW_POST,
    PusherEventName.UPDATED_POST,
    PusherEventName.REMOVED_POST,
    PusherEventName.FEED_UPDATE,
    PusherEventName.FEED_SEEN,
    PusherEventName.NEW_PERSISTENT_NOTIFICATION,
    PusherEventName.UPDATE_PERSISTENT_NOTIFICATION,
    PusherEventName.NEW_COURSEWORK_AVAILABLE,
    PusherEventName.PAST_DUE_UPDATED,
    PusherEventName.UPDATE_CONVERSATION_UNREAD_COUNT,
    PusherEventName.NEW_MESSAGE,
    PusherEventName.TOGGLE_COURSEWORK_AVAILABLE,
    PusherEventName.EVENTS_SEEN,
    PusherEventName.WILDCARD
])
@Retention(AnnotationRetention.SOURCE)
annotation class PusherEventName {

    companion object {
        const val INSTALLATION_CONFIRMED            = "confirmed"
        const val NEW_POST                          = "new_post"
        const val UPDATED_POST                      = "update_post"
        const val REMOVED_POST                      = "remove_post"
        const val FEED_UPDATE                       = "feed_update"
        const val FEED_SEEN                         = "feed_seen"
        const val NEW_PERSISTENT_NOTIFICATION       = "new_persistent_notification"
        const val UPDATE_PERSISTENT_NOTIFICATION    = "update_persistent_notification"
        const val PAST_DUE_UPDATED                  = "past_due_subscriptions_updated"
        const val UPDATE_CONVERSATION_UNREAD_COUNT  = "update_conversation_unread_count"
        const val NEW_MESSAGE                       = "new_message"
        const val NEW_COURSEWORK_AVAILABLE          = "new_coursework"
        const val TOGGLE_COURSEWORK_AVAILABLE       = "toggle_coursework_available"
        const val EVENTS_SEEN                       = "events_seen"
        /**
         * WILDCARD is the empty string and is a typedef member, so it is accepted wherever an
         * event name is expected.
         */
        const val WILDCARD                          = ""
    }
}
