package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list the server returns. totalCount counts every item on the server, so a page
 * has more to fetch while totalCount is above the items held. For a page of replies, replyToId is
 * the comment replied to and the two counts before and after tell how many replies lie outside
 * the page.
 */
public class ListData<T> extends JsonData
{
    @SerializedName("items")
    public List<T> items = new ArrayList<>();

    @SerializedName("total_count")
    public int totalCount = 0;

    @SerializedName("total_count_before")
    public int totalCountBefore = 0;

    @SerializedName("total_count_after")
    public int totalCountAfter = 0;

    @SerializedName("reply_to_id")
    public long replyToId = -1;

    @Override
    public boolean isEmpty()
    {
        return items == null || items.isEmpty();
    }

    public int size()
    {
        return items == null ? 0 : items.size();
    }

    public boolean hasMoreItems()
    {
        return totalCount > size();
    }

    public boolean hasParent()
    {
        return replyToId >= 0;
    }

    public T firstOrDefault(T defaultValue)
    {
        return isEmpty() ? defaultValue : items.get(0);
    }

    public T lastOrDefault(T defaultValue)
    {
        return isEmpty() ? defaultValue : items.get(items.size() - 1);
    }
}
