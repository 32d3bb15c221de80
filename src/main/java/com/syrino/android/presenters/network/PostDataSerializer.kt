/*
 * Gson adapter that picks the PostData subtype from the JSON "type" field, mapping "event" objects
 * to EventData in both directions.
 */
package com.syrino.android.presenters.network

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.json.data.PostData

import java.lang.reflect.Type

class PostDataSerializer(): JsonDeserializer<PostData>, JsonSerializer<PostData> {

  /**
   * Null JSON yields an empty PostData, and a missing or JSON-null type falls back to plain
   * PostData. Non-object input makes asJsonObject throw. A new Gson without this adapter is used
   * so the nested call does not recurse back here.
   */
  override fun deserialize(json: JsonElement?, typeOfT: Type?,
                           context: JsonDeserializationContext?): PostData {
    if (json == null) return PostData()

    return when (json.asJsonObject["type"]?.takeUnless { it.isJsonNull }?.asString) {
      "event" -> Gson().fromJson(json.asJsonObject, EventData::class.java)
      else -> Gson().fromJson(json.asJsonObject, PostData::class.java)
    }
  }

  override fun serialize(src: PostData?, typeOfSrc: Type?,
                         context: JsonSerializationContext?): JsonElement {
    if (src == null) return Gson().toJsonTree(PostData())

    return when (src.type) {
      "event" -> Gson().toJsonTree(src, EventData::class.java)
      else -> Gson().toJsonTree(src)
    }
  }
}
