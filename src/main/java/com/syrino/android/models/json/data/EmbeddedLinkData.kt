/*
 * Describes a link preview parsed from JSON; it can also be built locally for a plain image.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import kotlin.random.Random

class EmbeddedLinkData : JsonData() {
  companion object {
    @JvmStatic
    fun createFromImageUrl(imageUrl: String): EmbeddedLinkData {
      return EmbeddedLinkData().apply {
        // The random non-negative id keeps a locally built link non-empty, because isEmpty only
        // checks for a negative id. The range excludes Long.MAX_VALUE.
        id = Random.nextLong(0, Long.MAX_VALUE)
        url = imageUrl
        this.imageUrl = imageUrl
        mediaType = "photo"
      }
    }
  }

  @JvmField @SerializedName("id") var id: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("title") var title: String = ""
  @JvmField @SerializedName("description") var description: String = ""
  @JvmField @SerializedName("provider_name") var providerName: String = ""
  @JvmField @SerializedName("url") var url: String = ""
  @JvmField @SerializedName("favicon_url") var faviconUrl: String = ""
  @JvmField @SerializedName("image_url") var imageUrl: String = ""
  @SerializedName("media_type") var mediaType: String = ""

  /**
   * The match is exact and case-sensitive, so only the lowercase string video counts.
   */
  fun isVideo(): Boolean = (mediaType == "video")

  val hasFavicon: Boolean
    get() = faviconUrl.isNotBlank()

  override fun isEmpty(): Boolean = (id < 0)
}
