/*
 * Holds what web content hands back to the app: a link, raw JSON data, or both. It is empty only
 * when both are null.
 */
package com.syrino.android.models.json.data.webui

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class JSReturnToAppData : JsonData() {
    @JvmField
    @SerializedName("data")
    var data: JsonElement? = null

    @JvmField
    @SerializedName("link")
    var link: String? = null

    override fun isEmpty():Boolean{
        return link == null && data == null
    }
    val isLink: Boolean get() = link != null

    val isData: Boolean get() = data != null
    @JvmOverloads
    fun asLink(fallback: String = ""): String = link ?: fallback

    /**
     * Missing or JSON-null data becomes the empty object text "{}", so callers always get an
     * object string to parse.
     */
    fun asDataJson(): String =  if(data != null && !data!!.isJsonNull) data.toString() else JsonObject().toString()

}
