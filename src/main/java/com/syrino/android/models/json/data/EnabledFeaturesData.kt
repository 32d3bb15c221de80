/*
 * Holds the feature switches parsed from JSON, one Boolean per key. Every flag defaults to false
 * except feed, which defaults to true. So when the payload leaves a key out, that feature reads as
 * off, except the feed, which reads as on. Pairs such as posts and member_post_creation are
 * separate keys, and nothing here ties one to the other.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class EnabledFeaturesData : JsonData() {
  @JvmField @SerializedName("advanced_branding") var advancedBranding: Boolean = false
  @JvmField @SerializedName("ambassador") var ambassador: Boolean = false
  @JvmField @SerializedName("articles") var articles: Boolean = false
  /**
   * For the member_* flags the property names put the words in a different order from the JSON
   * keys, so search by key when mapping a payload.
   */
  @JvmField @SerializedName("member_article_creation") var articlesMemberCreation: Boolean = false
  @JvmField @SerializedName("circles") var circles: Boolean = false
  @JvmField @SerializedName("member_circle_creation") var circlesMemberCreation: Boolean = false
  @JvmField @SerializedName("content_preview") var contentPreview: Boolean = false
  @JvmField @SerializedName("courses") var courses: Boolean = false
  @JvmField @SerializedName("member_course_creation") var coursesMemberCreation: Boolean = false
  @JvmField @SerializedName("events") var events: Boolean = false
  @JvmField @SerializedName("member_event_creation") var eventsMemberCreation: Boolean = false
  @JvmField @SerializedName("location") var location: Boolean = false
  @JvmField @SerializedName("member_invites") var memberInvites: Boolean = false
  @JvmField @SerializedName("polls") var polls: Boolean = false
  @JvmField @SerializedName("member_poll_creation") var pollsMemberCreation: Boolean = false
  @JvmField @SerializedName("posts") var posts: Boolean = false
  @JvmField @SerializedName("member_post_creation") var postsMemberCreation: Boolean = false
  @JvmField @SerializedName("android_read_only_digital_plans") var readOnlyDigitalPlans: Boolean = false
  @JvmField @SerializedName("require_member_billing_address") var requireMemberBillingAddress: Boolean = false
  @JvmField @SerializedName("segments") var segments: Boolean = false
  @JvmField @SerializedName("tax_enabled") var taxEnabled: Boolean = false
  @JvmField @SerializedName("tax_inclusive") var taxInclusive: Boolean = false
  @JvmField @SerializedName("topics") var topics: Boolean = false

  @JvmField @SerializedName("feed") var feed: Boolean = true

  /**
   * This never reports empty, so even a payload with every flag absent passes the null-or-empty
   * checks as present data.
   */
  override fun isEmpty(): Boolean = false
}
