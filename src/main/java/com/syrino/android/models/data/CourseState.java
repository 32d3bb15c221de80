package com.syrino.android.models.data;

import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.PostData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the current member has done in one course: their progress (the post to go on with, the
 * posts done and locked, the percentage reached under each section), the course's space and its
 * table of contents.
 */
public class CourseState implements Serializable
{
    private CourseProgressData progress;
    private SpaceInfo spaceInfo;
    private ArrayList<CourseContentTinyData> contentItems = new ArrayList<>();
    // Built from contentItems when first asked for, so that a state that was serialized (as a
    // fragment argument) gets its table of contents back.
    private transient CourseContent courseContent;
    // Set when new coursework is announced while the course is open, until the member sees it.
    private boolean hasNewCoursework = false;

    public CourseState(CourseProgressData progress)
    {
        this.progress = progress == null ? new CourseProgressData() : progress;
    }

    public CourseState(CourseProgressData progress, SpaceInfo spaceInfo)
    {
        this(progress);
        this.spaceInfo = spaceInfo;
    }

    public CourseState(CourseProgressData progress, SpaceInfo spaceInfo, ListData<CourseContentTinyData> content)
    {
        this(progress, spaceInfo);
        setContent(content);
    }

    /**
     * A course known only by its space, before any progress is fetched.
     */
    public CourseState(SpaceInfo spaceInfo)
    {
        this(new CourseProgressData(), spaceInfo);
    }

    public void updateCourseProgress(CourseProgressData progress)
    {
        this.progress = progress == null ? new CourseProgressData() : progress;
    }

    public void updateCourseProgress(CourseProgressData progress, SpaceInfo spaceInfo)
    {
        updateCourseProgress(progress);
        this.spaceInfo = spaceInfo;
    }

    public void updateCourseProgress(CourseProgressData progress, SpaceInfo spaceInfo, ListData<CourseContentTinyData> content)
    {
        updateCourseProgress(progress, spaceInfo);
        setContent(content);
    }

    private void setContent(ListData<CourseContentTinyData> content)
    {
        contentItems = content == null ? new ArrayList<>() : new ArrayList<>(content.items);
        courseContent = null;
    }

    /**
     * Null until the course's space is known.
     */
    public SpaceInfo getSpaceInfo()
    {
        return spaceInfo;
    }

    public CourseContent getCourseContent()
    {
        if (courseContent == null) courseContent = new CourseContent(contentItems);
        return courseContent;
    }

    public List<CourseContentTinyData> getCourseContentPosts()
    {
        return getCourseContent().getFlatItemsList();
    }

    public List<CourseContentTinyData> getPostChildren(long postId)
    {
        return getCourseContent().getPostChildren(postId);
    }

    /**
     * New coursework is either announced while the course is open, or flagged on the course when
     * it is fetched.
     */
    public boolean hasNewCoursework()
    {
        return hasNewCoursework || (spaceInfo != null && spaceInfo.getCourse() != null && spaceInfo.getCourse().hasNewCoursework);
    }

    public void setHasNewCoursework(boolean hasNewCoursework)
    {
        this.hasNewCoursework = hasNewCoursework;
    }

    public void clearHasNewCourseworkFlag()
    {
        hasNewCoursework = false;
    }

    public long getOverviewId()
    {
        return spaceInfo == null ? -1L : spaceInfo.getOverviewId();
    }

    //region The post to go on with
    private PostData getCurrentPost()
    {
        return progress.currentPost == null ? new PostData() : progress.currentPost;
    }

    public boolean isCurrentPostEmpty()
    {
        return getCurrentPost().isEmpty();
    }

    public long getCurrentPostId()
    {
        return getCurrentPost().id;
    }

    public String getCurrentPostTitle()
    {
        return getCurrentPost().title;
    }

    public String getCurrentPostContextTitle()
    {
        return getCurrentPost().contextTitle;
    }

    public String getCurrentPostImageUrl()
    {
        return getCurrentPost().mainImageUrl;
    }

    public boolean getCurrentPostVideoFlag()
    {
        return getCurrentPost().isVideo;
    }

    public String getCurrentPostLink()
    {
        return getCurrentPost().link;
    }
    //endregion

    //region Progress
    public boolean isCourseCompleted()
    {
        return progress.completed;
    }

    public boolean isCompleted(long postId)
    {
        return progress.isCompleted(postId);
    }

    public boolean isLocked(long postId)
    {
        return progress.lockedPostIds.contains(postId);
    }

    /**
     * Whether the post opens on a date, rather than once the coursework before it is done.
     */
    public boolean isPostTimeUnlock(long postId)
    {
        return !getPostUnlockTime(postId).isEmpty();
    }

    /**
     * When the post opens, in ISO 8601, or "" when it doesn't open on a date.
     */
    public String getPostUnlockTime(long postId)
    {
        String time = progress.unlockTimesByPostId.get(postId);
        return time == null ? "" : time;
    }

    /**
     * Whether the server reported a percentage for the post (a section, or the overview).
     */
    public boolean hasProgress(long postId)
    {
        return progress.progressByPostId.containsKey(postId);
    }

    /**
     * Percent of the section (or, for the overview, of the whole course) done: 0 to 100.
     */
    public int getProgress(long postId)
    {
        Integer percent = progress.progressByPostId.get(postId);
        if (percent != null) return Math.max(0, Math.min(100, percent));
        return isCompleted(postId) ? 100 : 0;
    }

    /**
     * Whether non-members may open the post as a preview.
     */
    public boolean isPreviewEnabled(long postId)
    {
        return getCourseContent().isPreviewEnabled(postId);
    }
    //endregion
}
