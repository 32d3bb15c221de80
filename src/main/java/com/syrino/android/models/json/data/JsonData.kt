/*
 * Base for the JSON models: subclasses define isEmpty, and equality compares fields by reflection.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName
import com.syrino.android.presenters.utils.JsonConverter
import java.io.Serializable
import org.apache.commons.lang3.builder.EqualsBuilder

abstract class JsonData : Serializable {
  @SerializedName("format") var thickness: String = "tiny"

  abstract fun isEmpty(): Boolean
  fun isNotEmpty() = !isEmpty()

  val toDebugString: String
    get() = JsonConverter.toDebugString(this)

  override fun equals(other: Any?): Boolean {
    return when {
      // Another object is equal only if it is an instance of this object's runtime class;
      // EqualsBuilder then compares the fields reflectively.
      this@JsonData::class.java.isInstance(other) -> EqualsBuilder.reflectionEquals(this, this@JsonData::class.java.cast(other))
      else -> false
    }
  }

  companion object {
    /**
     * These -1 and empty defaults mark unset values; the subclasses' isEmpty checks compare ids
     * with DEFAULT_LONG or with zero.
     */
    const val DEFAULT_DOUBLE = -1.0
    const val DEFAULT_FLOAT = -1.0f
    const val DEFAULT_INT = -1
    const val DEFAULT_LONG = -1L
    const val DEFAULT_STRING = ""
  }
}
