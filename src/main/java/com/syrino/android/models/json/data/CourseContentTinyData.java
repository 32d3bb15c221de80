package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a course's table of contents: the overview, a section or a lesson. CourseContent
 * nests lessons under their section; a section shows its lessons while it is expanded, and
 * sections start expanded.
 */
public class CourseContentTinyData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("parent_id")
    public long parentId = -1;

    /** "overview", "section" or "lesson". */
    @SerializedName("content_type")
    public String contentType = "";

    @SerializedName("title")
    public String title = "";

    @SerializedName("simple_text")
    public String simpleText = "";

    @SerializedName("main_image_url")
    public String mainImageUrl = "";

    @SerializedName("is_video")
    public boolean video = false;

    @SerializedName("prompt_type")
    public String promptType = "";

    @SerializedName("preview_enabled")
    public boolean previewEnabled = false;

    public final transient List<CourseContentTinyData> nestedLessons = new ArrayList<>();

    private transient boolean collapsed = false;
    private transient boolean hidden = false;

    @Override
    public boolean isEmpty()
    {
        return id < 0;
    }

    public long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSimpleText()
    {
        return simpleText;
    }

    public String getMainImageUrl()
    {
        return mainImageUrl;
    }

    public String getPromptType()
    {
        return promptType;
    }

    public boolean isVideo()
    {
        return video;
    }

    public boolean isOverview()
    {
        return "overview".equals(contentType);
    }

    public boolean isSection()
    {
        return "section".equals(contentType);
    }

    public boolean isLesson()
    {
        return "lesson".equals(contentType);
    }

    public boolean hasChildren()
    {
        return !nestedLessons.isEmpty();
    }

    public int getChildrenCount()
    {
        return nestedLessons.size();
    }

    public boolean isExpanded()
    {
        return !collapsed;
    }

    /**
     * An entry is visible unless the section it is nested under is collapsed.
     */
    public boolean isVisible()
    {
        return !hidden;
    }

    public void toggleExpansion()
    {
        collapsed = !collapsed;
        for (CourseContentTinyData lesson : nestedLessons)
        {
            lesson.hidden = collapsed;
        }
    }
}
