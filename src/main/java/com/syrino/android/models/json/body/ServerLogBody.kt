package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

/**
 * A line of the app's log sent to the server, with its type ("error", "warning"…).
 */
class ServerLogBody(
    @JvmField @SerializedName("log_type") val type: String?,
    @JvmField @SerializedName("message") val message: String?
)
