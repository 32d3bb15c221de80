package com.syrino.android.models.json.body

import com.google.gson.annotations.SerializedName

/**
 * How far a member has watched a video, in seconds: where they are, how long it is, and the
 * furthest they have watched.
 */
class VideoProgressBody(
    @JvmField @SerializedName("position") val position: Int,
    @JvmField @SerializedName("duration") val duration: Int,
    @JvmField @SerializedName("longest_watched") val longestWatched: Int
)
