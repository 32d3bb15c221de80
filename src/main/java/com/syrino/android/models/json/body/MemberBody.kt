package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

/**
 * Names a member in a request, such as one to follow them.
 */
class MemberBody(
    @JvmField @SerializedName("member_id") val memberId: String
)
