package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

/**
 * Names the post a member saves.
 */
class SavedPostBody(
    @JvmField @SerializedName("post_id") val postId: Long
)
