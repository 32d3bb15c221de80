package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The member's progress through a course: the post to go on with, the posts done and locked, and
 * the percentage reached in each section.
 */
public class CourseProgressData extends JsonData
{
    @SerializedName("course_id")
    public long courseId = -1;

    @SerializedName("current_post")
    public PostData currentPost = new PostData();

    @SerializedName("completed_post_ids")
    public List<Long> completedPostIds = new ArrayList<>();

    @SerializedName("locked_post_ids")
    public List<Long> lockedPostIds = new ArrayList<>();

    @SerializedName("progress_by_post_id")
    public Map<Long, Integer> progressByPostId = new HashMap<>();

    /** When each locked post that opens on a date opens, in ISO 8601. */
    @SerializedName("unlock_times_by_post_id")
    public Map<Long, String> unlockTimesByPostId = new HashMap<>();

    @SerializedName("is_completed")
    public boolean completed = false;
    /**
     * A post is done when the server lists it as completed, or when the whole course is.
     */
    public boolean isCompleted(long postId)
    {
        return completed || completedPostIds.contains(postId);
    }

    @Override
    public boolean isEmpty()
    {
        return courseId < 0;
    }
}
