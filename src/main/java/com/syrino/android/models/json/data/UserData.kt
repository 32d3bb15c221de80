/*
 * Holds a user's account state as Gson parses it, extending PersonThinData with membership flags,
 * subscription and payment status, counters, settings, and many id lists of posts, comments,
 * members, topics, spaces and bundles the user has acted on. Every field defaults to false, zero,
 * an empty string, an empty list or map, or a fresh nested object, so absent keys leave usable
 * empty values. The class holds no logic of its own. Any question such as whether a post was
 * cheered is answered by searching the matching list or map.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class UserData : PersonThinData()
{
    /**
     * isMember, isRemoved and isBanned come from separate keys, and nothing here keeps them
     * consistent with each other.
     */
    @SerializedName("is_member")                            @JvmField var isMember: Boolean                         = false
    @SerializedName("account_removed")                      @JvmField var isRemoved: Boolean                        = false
    @SerializedName("account_banned")                       @JvmField var isBanned: Boolean                         = false
    @SerializedName("channel_name")                         @JvmField var channelName: String                       = ""
    @SerializedName("email")                                @JvmField var email: String                             = ""
    @SerializedName("introduction")                         @JvmField var introduction: IntroductionData            = IntroductionData()
    @SerializedName("time_zone")                            @JvmField var timeZone: String                          = ""
    @SerializedName("sso_profile_url")                      @JvmField var ssoProfileUrl: String                     = ""
    @SerializedName("referral_link")                        @JvmField var referralLink: String                      = ""
    @SerializedName("ambassador_new_level_reached")         var newAmbassadorLevelReached: Boolean        = false
    @SerializedName("ambassador_level_id")                  var ambassadorLevelId: Int                    = 0
    @SerializedName("ambassador_status_message")            @JvmField var ambassadorStatusMessage: String           = ""
    @SerializedName("ambassador_host_message")              @JvmField var ambassadorHostMessage: String             = ""
    @SerializedName("ambassador_congratulation_message")    @JvmField var ambassadorCongratsMessage: String         = ""
    @SerializedName("has_canceling_network_subscription")   @JvmField var hasCancelingNetworkSubscription: Boolean  = false
    /**
     * The end date is the raw JSON string, blank when no key arrives, and it is set independently
     * of hasCancelingNetworkSubscription.
     */
    @SerializedName("canceling_network_subscription_end_date") @JvmField var cancelingNetworkSubscriptionEndDate: String = ""
    @SerializedName("has_ongoing_subscription")             @JvmField var hasOngoingSubscription: Boolean           = false
    @SerializedName("has_active_apple_subscription")        @JvmField var hasActiveAppleSubscription: Boolean       = false
    /**
     * Each payment and subscription flag comes from its own key and defaults to false; none is
     * derived from another or from the past-due id list.
     */
    @SerializedName("has_payments_past_due_subscription")   var hasPastDueSubscription: Boolean     = false
    @SerializedName("needs_to_pay")                         @JvmField var needsToPay: Boolean                       = false
    @SerializedName("needs_payment_authorization")          var needsPaymentAuthorization: Boolean        = false
    /**
     * These are declared as read-only List even though the default is a MutableList, so Kotlin
     * callers change one by assigning a whole new list.
     */
    @SerializedName("purchased_space_ids")                  @JvmField var purchasedSpaceIds: List<Long>             = mutableListOf()
    @SerializedName("subscribed_space_ids")                 @JvmField var subscribedSpaceIds: List<Long>            = mutableListOf()
    @SerializedName("subscribed_free_space_ids")            @JvmField var subscribedFreeSpaceIds: List<Long>        = mutableListOf()
    @SerializedName("past_due_space_ids")                   @JvmField var pastDueSpaceIds: List<Long>               = mutableListOf()
    @SerializedName("purchased_bundle_ids")                 @JvmField var purchasedBundleIds: List<Long>            = mutableListOf()    // TODO: Validate, what is this list?
    @SerializedName("subscribed_bundle_ids")                @JvmField var subscribedBundleIds: List<Long>           = mutableListOf()
    @SerializedName("previously_bought_bundle_ids")         @JvmField var previouslyBoughtBundleIds: List<Long>     = mutableListOf()    // TODO: Validate, what is this list?
    @SerializedName("next_past_due_subscription_platform")  var nextPastDueSubscriptionPlatform : String  = ""
    @SerializedName("cheered_post_ids")                     @JvmField var cheeredPostIds: List<Long>                = mutableListOf()
    @SerializedName("cheered_comment_ids")                  @JvmField var cheeredCommentIds: List<Long>             = mutableListOf()
    @SerializedName("commented_post_ids")                   @JvmField var commentedPostIds: List<Long>              = mutableListOf()
    @SerializedName("replied_comment_ids")                  @JvmField var repliedCommentIds: List<Long>             = mutableListOf()
    /**
     * Unlike the neighbouring lists, the elements here are UserPollData objects, not Long ids.
     */
    @SerializedName("answered_post_ids")                    @JvmField var answeredPostIds: List<UserPollData>       = mutableListOf()
    @SerializedName("followed_member_ids")                  @JvmField var followedMemberIds: List<Long>             = mutableListOf()
    @SerializedName("blacklisted_member_ids")               @JvmField var blacklistedMemberIds: List<Long>          = mutableListOf()
    @SerializedName("followed_topic_ids")                   @JvmField var followedTopicIds: List<Long>              = mutableListOf()
    @SerializedName("blacklisted_topic_ids")                @JvmField var blacklistedTopicIds: List<Long>           = mutableListOf()
    @SerializedName("circle_ids")                           @JvmField var joinedCirclesIds: List<Long>              = mutableListOf()
    @SerializedName("host_circle_ids")                      @JvmField var hostCircleIds: List<Long>                 = mutableListOf()
    @SerializedName("course_ids")                           @JvmField var joinedCoursesIds: List<Long>              = mutableListOf()
    @SerializedName("host_course_ids")                      @JvmField var hostCourseIds: List<Long>                 = mutableListOf()
    /**
     * Keyed by event id: Gson turns the JSON object's string keys into Long, so a key that is not
     * a number makes the parse fail.
     */
    @SerializedName("rsvps_by_event_ids")                   @JvmField var rsvpsMap: Map<Long, String>               = HashMap()
    /**
     * Instance ids stay string keys, unlike the Long event ids of rsvpsMap.
     */
    @SerializedName("rsvps_by_instance_ids")                @JvmField var rsvpsInstanceMap: Map<String, String>     = HashMap()
    /**
     * Held as strings, unlike the Long id lists around it.
     */
    @SerializedName("last_seen_feed_ids")                   @JvmField var lastSeenFeedIds: List<String>             = emptyList()
    /**
     * Long keys are converted the same way as in rsvpsMap.
     */
    @SerializedName("blacklisted_by_post_id")               @JvmField var blacklistedPostsMap: Map<Long, String>    = HashMap()
    /**
     * The counts come from their own keys and are not tied to list lengths; followersCount, for
     * example, is unrelated to followedMemberIds.
     */
    @SerializedName("referral_count")                       @JvmField var referralCount: Int                        = 0
    @SerializedName("follower_count")                       @JvmField var followersCount: Int                       = 0
    @SerializedName("following_count")                      @JvmField var followingCount: Int                       = 0
    @SerializedName("network_unread_message_count")         @JvmField var unreadChatCount: Int                      = 0
    @SerializedName("unread_notification_count")            @JvmField var unreadNotificationCount: Int              = 0
    @SerializedName("prompt_for_review")                    @JvmField var promptForReview: Boolean                  = false
    @SerializedName("saved_post_ids")                       @JvmField var savedPostIds: List<Long>                  = emptyList()
    @SerializedName("user_token")                           @JvmField var newUserToken : String                     = ""
    /**
     * Both notification lists default to empty, so iterating them needs no null check when their
     * keys are absent.
     */
    @SerializedName("notification_delivery")                @JvmField var notificationDeliverySettings : List<NotificationDeliveryData> = mutableListOf()
    @SerializedName("notification_settings")                @JvmField var notificationSettings : List<NotificationSettingsData> = mutableListOf()
    /**
     * Defaults to 0L when the key is absent.
     */
    @SerializedName("greeting_popup_delay")                 @JvmField var greetingPopupDelay: Long                  = 0L
    /**
     * The acceptance times are raw strings and stay blank when their keys are missing.
     */
    @SerializedName("privacy_for_hosts_accepted_at")        @JvmField var privacyHostAcceptedAt : String            = ""
    @SerializedName("privacy_for_members_accepted_at")      @JvmField var privacyMemberAcceptedAt : String          = ""
    @SerializedName("sync_calendar_link")                   @JvmField var syncCalendarLink : String                 = ""
    @SerializedName("sync_my_calendar_link")                @JvmField var syncMyCalendarLink : String               = ""
    /**
     * Both coordinates default to 0.0, which is also a real position, so these fields alone cannot
     * tell whether a location was sent.
     */
    @SerializedName("longitude")                            @JvmField var longitude: Double                         = 0.0
    @SerializedName("latitude")                             @JvmField var latitude: Double                          = 0.0
    @SerializedName("greeting_popup_url")                   @JvmField var greetingPopupUrl: String                  = ""
    @SerializedName("has_unseen_events")                    @JvmField var hasUnseenEvents: Boolean                  = false

    /**
     * Parsed the same way as the block above, from is_blacklisted, and defaults to false.
     */
    @SerializedName("is_blacklisted")              @JvmField var isBlacklisted: Boolean = false
}
