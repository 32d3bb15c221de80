/*
 * Models a file attachment read from and written to JSON under Gson field names, with factories
 * that build it from an upload id, a download URL, a post's main image or a comment's image. When
 * the image factories find no URL they return a bare instance. That instance keeps the -1 default
 * id, and isEmpty treats any negative id as no asset.
 */
package com.syrino.android.models.json.data

import android.webkit.URLUtil
import com.google.gson.annotations.SerializedName
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.models.data.Post

class AssetData : JsonData() {
  companion object {
    @JvmStatic
    @JvmOverloads
    fun createForUpload(assetId: Long, url: String = ""): AssetData {
      val assetData = AssetData()
      assetData.id = assetId
      assetData.assetUrl = url
      return assetData
    }

    @JvmStatic
    fun createForDownload(url: String): AssetData {
      val assetData = AssetData()
      // Id 0 is not negative, so a download asset counts as non-empty even though it has no server
      // id.
      assetData.id = 0
      assetData.assetUrl = url
      // The name is guessed from the URL alone, because no content disposition or MIME type is
      // passed.
      assetData.name = URLUtil.guessFileName(url, null, null)
      return assetData
    }

    @JvmStatic
    fun createImageAssetFromPost(postData: PostData): AssetData {
      val assetData = when {
        // A whitespace-only URL counts as absent here, so the result is the default asset with id
        // -1.
        !postData.mainImageUrl.isBlank() -> {
          AssetData().apply {
            id = postData.mainImageId
            assetUrl = postData.mainImageUrl
            isImage = true
          }
        }
        else -> {
          AssetData()
        }
      }
      return assetData
    }

    @JvmStatic
    fun createImageAssetFromPost(post: Post): AssetData = createImageAssetFromPost(post.postData)

    @JvmStatic
    fun createImageAssetFromComment(commentData: CommentData): AssetData = when {
      commentData.imageUrl.isNotBlankOrNull() -> {
        AssetData().apply {
          id = commentData.imageId
          assetUrl = commentData.imageUrl
          isImage = true
        }
      }
      else -> {
        AssetData()
      }
    }
  }

  @JvmField @SerializedName("id") var id: Long = DEFAULT_LONG
  @JvmField @SerializedName("original_filename") var name: String = ""
  @JvmField @SerializedName("asset_url") var assetUrl: String = ""
  @JvmField @SerializedName("mime_type") var mimeType: String = ""
  @JvmField @SerializedName("is_image") var isImage: Boolean = false

  /**
   * Copies each field one by one; all of them are primitives or strings, so later edits to the
   * copy don't reach this instance.
   */
  fun copy(): AssetData {
    val assetData = AssetData()
    assetData.id = id
    assetData.name = name
    assetData.assetUrl = assetUrl
    assetData.mimeType = mimeType
    assetData.isImage = isImage
    return assetData
  }

  override fun isEmpty() = id < 0

  /**
   * After this reset isEmpty returns true, even though the URL and name stay set.
   */
  fun clearId() {
    id = DEFAULT_LONG
  }
}
