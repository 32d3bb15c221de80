/*
 * Describes a partial update for a header button sent from web content. Enabled, icon and text
 * each stay null unless the JSON supplies them, and the has*Update checks tell callers which ones
 * to apply.
 */
package com.syrino.android.models.json.data.webui

import com.google.gson.annotations.SerializedName
import com.syrino.android.models.json.data.JsonData

class JSHeaderButtonData : JsonData() {
    @JvmField
    @SerializedName("enabled")
    var enabled: Boolean? = null

    @JvmField
    @SerializedName("icon")
    var icon: String? = null

    @JvmField
    @SerializedName("text")
    var text: String? = null

    fun hasTextUpdate(): Boolean {
        return text != null
    }

    /**
     * A null icon is passed to JSIcon as an empty string.
     */
    val iconResource: Int get() = JSIcon.getResourceId(icon ?: "")

    fun hasIconUpdate(): Boolean {
        return icon != null
    }

    fun hasEnabledUpdate(): Boolean {
        return enabled != null
    }

    /**
     * An absent value reads as false, so check hasEnabledUpdate first to tell "not sent" apart
     * from "disabled".
     */
    val isEnabled: Boolean get() {
        return enabled ?: false
    }

    override fun isEmpty(): Boolean {
        return !hasTextUpdate() && !hasIconUpdate() && !hasEnabledUpdate()
    }

}
