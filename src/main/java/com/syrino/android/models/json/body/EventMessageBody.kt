/*
 * Event message body that pairs a list of RSVP status strings with a message text, plus an
 * optional instance index.
 */
package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

class EventMessageBody @JvmOverloads constructor
(
    @SerializedName("rsvp_statuses")
    var rsvpStatuses: List<String>,
    @SerializedName("message")
    var message: String,
    @SerializedName("instance_index")
    var instanceIndex: String? = null
)
