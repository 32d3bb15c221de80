/*
 * One feed entry from JSON that can carry a post, a prompt or a prompt set; each of these defaults
 * to a blank object rather than null.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class FeedData : JsonData() {
  companion object {
    @JvmStatic
    fun fromPostData(post: PostData): FeedData {
      return FeedData().apply {
        this.post = post
      }
    }
  }

  @JvmField @SerializedName("id") var id: String = ""
  @JvmField @SerializedName("position") var position: String = ""
  @JvmField @SerializedName("action_at") var actionAt: String = ""
  @JvmField @SerializedName("story") var story: String = ""
  @JvmField @SerializedName("post") var post: PostData = PostData()
  @JvmField @SerializedName("prompt") var prompt: PromptData = PromptData()
  @JvmField @SerializedName("prompt_set") var promptSet: PromptSetData = PromptSetData()

  override fun isEmpty(): Boolean = id.isEmpty()
}
