/*
 * Carries a feed update parsed from JSON. It names the space it belongs to and can also name a
 * post and its creator.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class FeedUpdateData : JsonData() {
  @SerializedName("space_id") var spaceId: kotlin.Long = DEFAULT_LONG
  @SerializedName("space_type") var spaceType: String = "Invalid"
  @SerializedName("space_tag_ids") var spaceTagIds: List<kotlin.Long> = ArrayList()
  @SerializedName("last_seen_feed_ids") var lastSeenFeedIds: List<String> = listOf()
  @SerializedName("has_new_coursework") var hasNewCoursework: Boolean = false
  @JvmField @SerializedName("post_id") var postId: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("creator_id") var creatorId: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("post_filter_group") var postFilterGroup: String = ""
  @JvmField @SerializedName("post_type") var postType: String = ""
  @JvmField @SerializedName("status") var status: String = ""

  /**
   * Empty only while spaceId is exactly -1, so other negative ids count as present, unlike the id
   * < 0 checks in the other models.
   */
  override fun isEmpty(): Boolean = spaceId == DEFAULT_LONG
}
