/*
 * Holds the app-wide configuration decoded from JSON by Gson, with each property bound to one key
 * through @SerializedName. Because the class has a no-argument constructor, Gson runs the property
 * initializers first, so any key missing from the payload keeps the companion default or literal
 * shown. Whether the object counts as empty depends only on serverTime, which lets callers tell a
 * decoded server response from a freshly constructed instance.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.space.CommunityData

/**
 * Extends JsonData and overrides its isEmpty check; all properties are vars with non-null
 * defaults.
 */
class AppConfigData : JsonData() {
    @SerializedName("networks")
    var communityDataList: List<CommunityData> = ArrayList()

    @SerializedName("installation")
    var installation: InstallationData = InstallationData()

    @SerializedName("server_time")
    var serverTime: String = ""

    @SerializedName("max_file_upload_size")
    var maximumFileSize = DEFAULT_FILE_MAX_SIZE.toLong()

    @SerializedName("max_file_upload_human_size")
    var maximumFileSizeHuman = DEFAULT_FILE_MAX_SIZE_HUMAN

    @SerializedName("max_networks")
    var maximumNetworks = DEFAULT_MAX_NETWORKS

    @SerializedName("android_package_name")
    var androidPackageName: String = ""

    @SerializedName("post_detail_css")
    var postDetailCss: String = ""

    @SerializedName("force_upgrade")
    var forceUpgrade = false

    @SerializedName("min_main_image_aspect_ratio")
    var minimumImageCroppingAspectRatio = 3f / 4f  // 0.75

    @SerializedName("max_main_image_aspect_ratio")
    var maximumImageCroppingAspectRatio = 7f / 3f // 2.3333333

    @SerializedName("feed_stale_interval_minutes")
    var feedStaleIntervalMinutes = DEFAULT_STALE_FEED_INTERVAL

    @SerializedName("new_activity_throttle_seconds")
    var newActivityThrottleSeconds = DEFAULT_THROTTLE_NEW_ACTIVITY

    @SerializedName("min_password_length")
    var minimumPasswordLength = DEFAULT_MIN_PASSWORD_LENGTH

    @SerializedName("max_post_title_length")
    var maximumPostTitleLength = DEFAULT_MAX_POST_TITLE_LENGTH

    @SerializedName("max_post_text_length")
    var maximumPostTextLength = DEFAULT_MAX_POST_TEXT_LENGTH

    @SerializedName("past_due_reminder_seconds")
    var pastDueReminderSeconds = DEFAULT_PAST_DUE_REMINDER

    @SerializedName("max_personal_links")
    var maxPersonalLinks = DEFAULT_MAX_PERSONAL_LINKS

    @SerializedName("comment_page_size")
    var commentPageSize = DEFAULT_COMMENT_PAGE_SIZE

    @SerializedName("comment_reply_page_size")
    var replyPageSize = DEFAULT_REPLY_PAGE_SIZE

    @JvmField
    @SerializedName("event_live_advance_seconds")
    var eventLiveAdvanceSeconds = DEFAULT_EVENT_LIVE_ADVANCE

    @SerializedName("live_event_check_throttle_seconds")
    var liveEventCheckThrottleSeconds = DEFAULT_LIVE_EVENT_CHECK_THROTTLE

    @SerializedName("video_progress_frequency_seconds")
    var videoProgressFrequency = 0

    @SerializedName("link_toast_timeout_seconds")
    var linkToastTimeoutSeconds = DEFAULT_LINK_TOAST_TIMEOUT

    @SerializedName("supported_image_types")
    var supportedImageTypes = DEFAULT_SUPPORTED_IMAGE_TYPES

    @SerializedName("disable_create_network")
    var disableCreateNetwork: Boolean = false

    @SerializedName("use_strict_privacy")
    var useStrictPrivacy: Boolean = false

    @SerializedName("pending_invite_request_network_ids")
    var pendingInviteRequestNetworkIds: List<Long> = ArrayList()

    @SerializedName("analytics_key")
    var analyticsKey: String = ""

    @SerializedName("zoom_sdk_key")
    var zoomSdkKey = ""

    @SerializedName("zoom_sdk_secret")
    var zoomSdkSecret = ""

    @SerializedName("app_download_link")
    var appDownloadLink = ""

    @SerializedName("privacy_policy_link")
    var privacyPolicyLink = ""

    @SerializedName("terms_of_use_link")
    var termsOfUseLink = ""

    @SerializedName("report_problem_link")
    var reportProblemLink = ""

    @SerializedName("help_page_link")
    var helpPageLink = ""

    @SerializedName("subscription_help_page_link")
    var subscriptionHelpPageLink = ""

    @SerializedName("subscription_apple_manage_link")
    var subscriptionAppleManageLink = ""

    @SerializedName("linkedin_callback_link")
    var linkedInCallbackLink = ""

    @SerializedName("external_policy_url")
    var externalPolicyUrl = ""

    @SerializedName("external_policy_name")
    var externalPolicyName = ""

    @SerializedName("maintenance_message_url")
    var maintenanceMessageUrl = ""

    @JvmField
    @SerializedName("universal_event_link")
    var universalEventLink = ""

    @SerializedName("boot_message")
    var bootMessage = ""

    @JvmField
    @SerializedName("external_event_type_icons")
    var externalEventTypeIcons = HashMap<String, String>()

    @JvmField
    @SerializedName("external_event_type_names")
    var externalEventTypeNames = HashMap<String, String>()

    @JvmField
    @SerializedName("max_message_all_length")
    var maximumMessageAllLength = DEFAULT_MAX_MESSAGE_ALL_LENGTH

    @JvmField
    @SerializedName("android_sync_calendar_link_template")
    var syncCalendarLinkTemplate = ""

    @SerializedName("impression")
    var impressionData = ImpressionData()

    @SerializedName("adwords_create_network_conversion_id")
    var adWordsCreateNetworkConversionId = ""

    @SerializedName("adwords_create_network_conversion_label")
    var adWordsCreateNetworkConversionLabel = ""

    @SerializedName("jira_reporter_email")
    var jiraAuthEmail = ""

    @SerializedName("jira_reporter_key")
    var jiraAuthKey = ""

    /**
     * For example, decoding a payload without "server_time" leaves "" and returns true. Any
     * non-empty time string returns false, whatever the other fields hold.
     */
    override fun isEmpty(): Boolean = serverTime.isEmpty()

    companion object {
        const val DEFAULT_STALE_FEED_INTERVAL = 1440
        const val DEFAULT_THROTTLE_NEW_ACTIVITY = 60
        const val DEFAULT_FILE_MAX_SIZE = 26214400
        const val DEFAULT_FILE_MAX_SIZE_HUMAN = "25MB"
        const val DEFAULT_MAX_NETWORKS = 20
        const val DEFAULT_MIN_PASSWORD_LENGTH = 6
        const val DEFAULT_MAX_POST_TITLE_LENGTH = 150
        const val DEFAULT_MAX_POST_TEXT_LENGTH = 20000
        const val DEFAULT_PAST_DUE_REMINDER = 7200
        const val DEFAULT_MAX_PERSONAL_LINKS = 10
        const val DEFAULT_COMMENT_PAGE_SIZE = 5
        const val DEFAULT_REPLY_PAGE_SIZE = 5
        const val DEFAULT_EVENT_LIVE_ADVANCE = 0
        const val DEFAULT_LIVE_EVENT_CHECK_THROTTLE = 30
        const val DEFAULT_LINK_TOAST_TIMEOUT = 7
        const val DEFAULT_MAX_MESSAGE_ALL_LENGTH = 1000
        // This is a plain val rather than const, since Kotlin allows const only for primitives and
        // String. It lists MIME types.
        val DEFAULT_SUPPORTED_IMAGE_TYPES = arrayOf("image/jpg",
                                                    "image/jpeg",
                                                    "image/pjpeg",
                                                    "image/png",
                                                    "image/webp",
                                                    "image/gif")
    }
}
