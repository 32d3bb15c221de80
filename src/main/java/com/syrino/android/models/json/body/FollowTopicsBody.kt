package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

/**
 * The topics a member follows at once.
 */
class FollowTopicsBody(
    @JvmField @SerializedName("topic_ids") val topicIds: List<Long>
)
