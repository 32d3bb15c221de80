/*
 * Defines the key strings under which app state is kept in shared preferences. Fixed keys are
 * constants, while per-community and per-sender keys are built each time they are read. The
 * dynamic keys are recomputed from Community.current() or from a string resource on every access.
 * The same property therefore returns a different key once the current community changes. Stored
 * values are found only by these exact strings, so renaming a key leaves previously saved data
 * unread.
 */
package com.syrino.android.models.configs

import com.syrino.android.R
import com.syrino.android.models.data.Community
import com.syrino.android.models.utils.StringUtil
import kotlin.jvm.JvmStatic

class SharedPrefsConfig
{
    companion object
    {
        //region Preference Keys
        const val PREF_MAINTENANCE_URL                     = "pref_maintenance_url"
        const val PREF_APP_TOKEN                           = "pref_app_token"
        const val PREF_USER_DATA                           = "pref_user_data_v3"
        const val PREF_USER_TOKEN                          = "pref_user_token_v2"
        const val PREF_JIRA_USER_FRIENDLY                  = "pref_jira_user_friendly"
        const val PREF_JIRA_USER                           = "pref_jira_user"
        const val PREF_DRAFT_QUESTION                      = "pref_draft_question"
        const val PREF_DRAFT_POST                          = "pref_draft_post"
        const val PREF_MUTE_POST_WARNING                   = "pref_mute_post_warning"
        const val PREF_SHOWED_NEW_COMMUNITY_ALERT          = "pref_showed_new_community_alert"
        const val PREF_BUG_REPORTERS                       = "pref_bug_reporters"
        const val PREF_BUG_REPORT_EMAIL                    = "pref_bug_email"
        const val PREF_CURRENT_COMMUNITY_ID                = "pref_current_community_id"
        const val PREF_AUTOPLAY_FACE_EXPLORER              = "pref_autoplay_faceexplorer"
        const val PREF_ENABLE_PULSE_ANIMATION              = "pref_enable_pulse_animation"
        const val PREF_SHOWED_VISIBILITY_CONTEXT_TOOLTIP   = "pref_showed_visibility_context_tooltip"
        const val PREF_UUID                                = "pref_uuid"
        const val PREF_UTM                                 = "pref_utm"
        const val PREF_LOCATION                            = "pref_location"
        //endregion

        //region Preference Keys Dynamic
        @JvmStatic
        val cachedFeedKey: String
            get()
            {
                // The id is appended with no separator, so community 42 gives
                // "pref_cached_feed42". Each community therefore keeps its own cached feed.
                return "pref_cached_feed" + Community.current().id
            }

        @JvmStatic
        val cachedFeedKeyTimestamp: String
            get()
            {
                // This pairs with cachedFeedKey for the same community; for example, id 42 gives
                // "pref_cached_feed_timestamp42".
                return "pref_cached_feed_timestamp" + Community.current().id
            }

        @JvmStatic
        val sentFCMTokenKey: String
            get()
            {
                // The key includes the configured sender id, so a build with a different sender id
                // finds nothing stored under the old key.
                return "pref_sent_fcm_token_" + StringUtil.getString(R.string.fcm_sender_id)
            }

        @JvmStatic
        @JvmOverloads
        @Suppress("FunctionName")
        fun getLastPastDueReminderTimestampKey(networkId: Long = Community.current().id): String
        {
            // For networkId 7 this returns "pref_last_past_due_reminder_timestamp_7". Unlike the
            // cached-feed keys, an underscore separates the id.
            return "pref_last_past_due_reminder_timestamp_$networkId"
        }
        //endregion
    }
}
