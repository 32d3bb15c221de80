/*
 * Holds one comment parsed from JSON, with its author, optional image, attached files and a
 * preview of its latest replies, which are CommentData themselves. Ids that are missing keep the
 * -1 default.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class CommentData : JsonData() {
  @JvmField @SerializedName("id") var id: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("post_id") var postId: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("reply_to_id") var replyToId: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("user") var user: MemberData = MemberData()
  @JvmField @SerializedName("created_at") var createdAt: String = ""
  @JvmField @SerializedName("text") var text: String = ""
  @JvmField @SerializedName("image_url") var imageUrl: String = ""
  @SerializedName("image_id") var imageId: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("link") var link: String = ""
  @JvmField @SerializedName("reply_count") var replyCount: Int = 0
  @JvmField @SerializedName("cheer_count") var cheerCount: Int = 0
  @JvmField @SerializedName("embedded_link") var embeddedLink: EmbeddedLinkData = EmbeddedLinkData()
  @JvmField @SerializedName("files") var files: MutableList<AssetData> = ArrayList()
  @JvmField @SerializedName("latest_replies") var latestReplies: List<CommentData> = ArrayList()

  /**
   * A comment counts as a reply whenever reply_to_id differs from -1, and that includes 0.
   */
  fun hasParent(): Boolean = (replyToId != -1L)

  override fun isEmpty(): Boolean = (id < 0)
}
