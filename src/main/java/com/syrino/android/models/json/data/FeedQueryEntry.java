/*
 * Gson model of a feed filter entry (an id and a display name), plus a static table that turns a
 * content type string into a filter id.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class FeedQueryEntry extends JsonData
{
//region Fields
    private static final String ARTICLES_ID = "articles";
    private static final String POSTS_ID = "posts";
    private static final String POLLS_ID = "polls_and_questions";

    /**
     * Filled once by the static block and only read after that.
     */
    private static final HashMap<String, String> DEEP_LINK_MAP = new HashMap<>();
    static
    {
        DEEP_LINK_MAP.put("Content::Articles", ARTICLES_ID);
        DEEP_LINK_MAP.put("Content:Posts", POSTS_ID);
        DEEP_LINK_MAP.put("Content::Questions", POLLS_ID);
    }

    @SerializedName("id")
    public String id = "";

    @SerializedName("name")
    public String name = "";
//endregion

//region Overrides
    @Override
    public boolean isEmpty()
    {
        return StringUtils.isEmpty(id);
    }

    /**
     * Strings are immutable, so this field-by-field copy is fully independent of the original
     * entry.
     */
    public FeedQueryEntry copy()
    {
        FeedQueryEntry queryEntry = new FeedQueryEntry();
        queryEntry.id = id;
        queryEntry.name = name;

        return queryEntry;
    }
//endregion

//region Getters
    public static String getFilterIdFromContentType(String type)
    {
        // Exact-string lookup: for example "Content::Articles" gives "articles", while unmapped or
        // null types give null.
        return DEEP_LINK_MAP.get(type);
    }
//endregion
}
