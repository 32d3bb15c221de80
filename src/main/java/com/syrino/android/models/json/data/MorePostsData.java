package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * The post that follows one in its course or series.
 */
public class MorePostsData extends JsonData
{
    @SerializedName("next")
    public PostData next = new PostData();
    @Override
    public boolean isEmpty()
    {
        return next == null || next.isEmpty();
    }
}
