package com.syrino.android.models.json.data

import com.google.gson.annotations.SerializedName

/**
 * A question a network asks of those who request access to it. Each sign-up takes its own copy.
 */
data class QuestionData(
    @SerializedName("id")       @JvmField var id: Long        = DEFAULT_LONG,
    @SerializedName("text")     @JvmField var text: String    = "",
    @SerializedName("required") @JvmField var required: Boolean = false
) : JsonData()
{
    override fun isEmpty(): Boolean = id < 0
}
