package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * How far a member has watched one video of a post.
 */
public class VideoProgressData extends JsonData
{
    @SerializedName("post_id")
    public long postId = -1;

    @SerializedName("video_tracking_id")
    public int videoTrackingId = -1;

    @SerializedName("position_seconds")
    public int positionSeconds = 0;

    @SerializedName("percent_watched")
    public int percentWatched = 0;

    @Override
    public boolean isEmpty()
    {
        return videoTrackingId < 0;
    }
}
