/*
 * Looks up tags by type in tag lists and turns their color strings into Android color ints through
 * Color.parseColor.
 */
package com.syrino.android.presenters.utils;

import android.graphics.Color;

import com.syrino.android.models.json.data.TagData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TagUtil
{
    public static boolean hasTagType(List<TagData> tagDataList, String tag)
    {
        for (TagData tagData : tagDataList)
        {
            if (tagData == null) continue;
            // The stored type is the receiver of equals, so a null tag argument never matches
            // anything.
            if (!tagData.type.equals(tag))
                continue;

            return true;
        }
        return false;
    }

    /**
     * Returns the color of the first tag of that type that has a non-blank color. Matching tags
     * with blank colors are passed over, and the default is used when none qualifies.
     */
    public static int findTagColor(List<TagData> tagDataList, String tag, int defaultColor)
    {
        for (TagData tagData : tagDataList)
        {
            if (tagData == null) continue;
            if (!tagData.type.equals(tag))
                continue;

            if (StringUtils.isNotBlank(tagData.color))
            {
                return Color.parseColor(tagData.color);
            }
        }

        return defaultColor;
    }

    /**
     * Null or empty input gives an empty map. When several tags share a type, the last one with a
     * color wins.
     */
    public static Map<String, Integer> mapTagColors(List<? extends TagData> tagDataList)
    {
        Map<String, Integer> tagColors = new HashMap<>();

        if (tagDataList == null || tagDataList.isEmpty())
        {
            return tagColors;
        }

        for (TagData tagData : tagDataList)
        {
            if (tagData == null || StringUtils.isBlank(tagData.color))
            {
                continue;
            }

            tagColors.put(tagData.type, Color.parseColor(tagData.color));
        }

        return tagColors;
    }
}
