/*
 * Gives a uniform tag view of a space. The constructors copy the shared fields from a circle,
 * topic, segment, network or course and stamp a type label. fromSpace picks the constructor from a
 * SpaceInfo type code, and copyOf duplicates a tag. isEmpty tests only the type label, which every
 * space constructor sets unless it is given null.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.json.data.space.SegmentData;
import com.syrino.android.models.json.data.space.TopicData;

public class TagData
        extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("type")
    public String type = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("color")
    public String color = "";

    @SerializedName("avatar_url")
    public String avatarUrl = "";

    @SerializedName("privacy")
    public String privacy = "public";

    @SerializedName("enabled_features")
    public EnabledFeaturesData enabledFeatures = new EnabledFeaturesData();

    @SerializedName("is_visible")
    public boolean isVisible;

    public TagData() { }

    public TagData(CircleData circle)
    {
        // A null circle leaves every default in place, including the empty type, so the result
        // reports isEmpty. The community and course constructors do the same.
        if (circle == null) return;

        id = circle.id;
        type = "Circle";
        name = circle.name;
        color = circle.color;
        // isVisible is true for every tag built from a space and false for one from the
        // no-argument constructor.
        isVisible = true;
        enabledFeatures = circle.enabledFeatures;
    }

    /**
     * Reads the argument directly, so topic must be non-null; enabledFeatures keeps its fresh
     * default.
     */
    public TagData(TopicData topic)
    {
        id = topic.id;
        type = "Topic";
        name = topic.name;
        color = topic.color;
        isVisible = true;
    }

    public TagData(SegmentData segment)
    {
        id = segment.id;
        type = "Segment";
        // Segments carry a title instead of a name, and set no color.
        name = segment.title;
        isVisible = true;
    }

    public TagData(CommunityData community)
    {
        if (community == null) return;

        id = community.id;
        type = "Network";
        name = community.name;
        color = community.secondaryColor;
        // Only the network constructor sets avatarUrl. No constructor sets privacy, so it stays
        // "public".
        avatarUrl = community.avatarImageUrl;
        isVisible = true;
        enabledFeatures = community.enabledFeatures;
    }

    public TagData(CourseData course)
    {
        if (course == null) return;

        id = course.id;
        type = "Course";
        name = course.name;
        color = course.color;
        isVisible = true;
        enabledFeatures = course.enabledFeatures;
    }

    @Override
    public boolean isEmpty()
    {
        return type.isEmpty();
    }

    public static TagData fromSpace(SpaceInfo spaceInfo)
    {
        if (spaceInfo == null) return new TagData();

        // Space types: 0 network, 1 circle, 2 course, 3 topic
        switch (spaceInfo.getType())
        {
            case 0:
                return new TagData(spaceInfo.getNetwork());
            case 1:
                return new TagData(spaceInfo.getCircle());
            case 2:
                return new TagData(spaceInfo.getCourse());
            case 3:
                return new TagData(spaceInfo.getTopic());
            default:
                // Unknown type codes give an empty tag.
                return new TagData();
        }
    }

    public static TagData copyOf(TagData original)
    {
        TagData copy = new TagData();
        copy.id = original.id;
        copy.type = original.type;
        copy.name = original.name;
        copy.color = original.color;
        copy.avatarUrl = original.avatarUrl;
        copy.privacy = original.privacy;
        copy.isVisible = original.isVisible;
        // enabledFeatures is shared by reference, so changing it through the copy also changes the
        // original. The original must be non-null.
        copy.enabledFeatures = original.enabledFeatures;

        return copy;
    }
}
