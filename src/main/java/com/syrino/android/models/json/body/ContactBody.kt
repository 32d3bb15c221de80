package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

/**
 * A contact from the phone's address book, sent to invite them.
 */
class ContactBody(
    @JvmField @SerializedName("name") val name: String?,
    @JvmField @SerializedName("email") val email: String?
)
