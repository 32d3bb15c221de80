/*
 * Field-name keys for user data, mostly snake_case strings such as email or latitude. @StringDef
 * lists only ID, so a parameter annotated with @UserField passes lint with just that one value,
 * while the rest are free constants.
 */
package com.syrino.android.models.constants

import androidx.annotation.StringDef

/**
 * Constants describing user fields
 */
@StringDef(
    UserField.ID
)
@Retention(AnnotationRetention.SOURCE)
annotation class UserField {

    companion object {
        const val ID = "id"
        const val AVATAR_ID = "avatar_id"
        const val BACKGROUND_IMAGE_ID = "background_image_id"
        const val CANNED_BACKGROUND_IMAGE_ID = "canned_background_image_id"
        const val AMBASSADOR_NEW_LEVEL_REACHED = "ambassador_new_level_reached"
        /**
         * AVATAR_BITMAP and BACKGROUND_BITMAP use hyphens, unlike the snake_case keys around them.
         */
        const val AVATAR_BITMAP = "avatar-bitmap"
        const val BACKGROUND_BITMAP = "background-bitmap"
        const val EMAIL = "email"
        const val FIRST_NAME = "first_name"
        const val LAST_NAME = "last_name"
        const val HAS_GUESSED_LOCATION = "has_guessed_location"
        const val LATITUDE = "latitude"
        const val LOCATION = "location"
        const val LONGITUDE = "longitude"
        const val TIME_ZONE = "time_zone"
        /**
         * From here on, some constant names differ from their values: MINI_BIO holds short_bio,
         * SEGMENT_ID holds primary_segment_id, SEGMENT_TITLE holds primary_segment_name and
         * PERSONAL_LINK_IDS holds personal_embedded_link_ids. Search by the string value when
         * matching data.
         */
        const val MINI_BIO = "short_bio"
        const val INTRODUCTION = "introduction"
        const val SEGMENT_ID = "primary_segment_id"
        const val SEGMENT_TITLE = "primary_segment_name"
        const val NOTIFICATION_SETTINGS = "notification_settings"
        const val NOTIFICATION_DELIVERY = "notification_delivery"
        const val PERSONAL_LINK_IDS = "personal_embedded_link_ids"
        const val PRIVACY_FOR_HOSTS_ACCEPTED_AT = "privacy_for_hosts_accepted_at"
        const val PRIVACY_FOR_MEMBERS_ACCEPTED_AT = "privacy_for_members_accepted_at"
    }
}
