/*
 * Holds a person's basic profile parsed from JSON: id, role, names, avatar, bio, background and
 * primary segment. The class is open for subclasses. An instance is empty while its id is
 * negative, which is the case by default.
 */
package com.syrino.android.models.json.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.space.SegmentData

open class PersonThinData : JsonData() {
  // Item Data
  @JvmField @SerializedName("id") var id: kotlin.Long = DEFAULT_LONG
  @JvmField @SerializedName("created_at") var createdAt: String = ""
  @JvmField @SerializedName("updated_at") var updatedAt: String = ""

  // Class Specific Data
  @JvmField @SerializedName("role") var role: String = ""

  // Attribute Data
  @JvmField @SerializedName("first_name") var firstName: String = ""
  @JvmField @SerializedName("last_name") var lastName: String = ""
  @JvmField @SerializedName("location") var location: String = ""
  @JvmField @SerializedName("has_guessed_location") var hasGuessedLocation: Boolean = false
  /**
   * Defaults to true, so a profile that lacks this key is treated as having the default avatar.
   */
  @JvmField @SerializedName("is_default_avatar") var isDefaultAvatar: Boolean = true
  @JvmField @SerializedName("avatar_url") var avatarUrl: String = ""
  @JvmField @SerializedName("badge") var badge: String = ""
  @JvmField @SerializedName("short_bio") var miniBio: String = ""
  @JvmField @SerializedName("canned_background_image_id") var cannedBackgroundImageId: String = ""
  @JvmField @SerializedName("background_image_url") var backgroundImageUrl: String = ""
  @JvmField @SerializedName("primary_segment") var segment: SegmentData = SegmentData()

  /**
   * Joins first and last name with one space, then trims. With only a first name the trailing
   * space goes, and with both names empty the result is an empty string.
   */
  fun getFullName(): String = TextUtils.join(" ", arrayOf(firstName, lastName)).trim()

  override fun isEmpty(): Boolean = id < 0
}
