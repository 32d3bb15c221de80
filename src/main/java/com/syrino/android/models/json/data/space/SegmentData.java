/*
 * Gson model of a segment space, which has a title instead of a name; create builds one from a
 * title alone.
 */
package com.syrino.android.models.json.data.space;

import com.google.gson.annotations.SerializedName;

public class SegmentData extends SpaceData
{
    @SerializedName("title")
    public String title = "";

    public static SegmentData create(String title)
    {
        SegmentData newSegmentData = new SegmentData();
        newSegmentData.title = title;

        return newSegmentData;
    }
}
