/*
 * Groups prompts under a string id for Gson; the set counts as empty whenever that id is empty.
 */
package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

class PromptSetData : JsonData()
{
    @SerializedName("id")                       @JvmField var id: String                  = ""
    @SerializedName("prompts")                  @JvmField var prompts: List<PromptData>   = ArrayList()

    override fun isEmpty() = id.isEmpty()
}
