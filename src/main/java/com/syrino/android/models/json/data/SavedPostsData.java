/*
 * Lists the ids of the posts the member saved, as read from JSON.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts the member saved.
 */
public class SavedPostsData extends JsonData
{
    @SerializedName("saved_post_ids")
    public List<Long> savedPostIds = new ArrayList<>();
    @Override
    public boolean isEmpty()
    {
        return savedPostIds == null || savedPostIds.isEmpty();
    }

    public List<Long> getSavedPostIds()
    {
        // Returns the field itself, not a copy, so changes to the list reach this object.
        return savedPostIds;
    }
}
