package com.syrino.android.models.json.data.space;

import com.google.gson.annotations.SerializedName;
import com.syrino.android.models.json.data.SiloData;

import java.util.ArrayList;
import java.util.List;

/**
 * A course of the network, as the current member sees it: a space whose content is read in order,
 * from its overview through sections and lessons.
 */
public class CourseData extends OwnableSpaceData
{
    @SerializedName("role")
    public String role = "";

    @SerializedName("is_member")
    public boolean isMember = false;

    @SerializedName("is_host")
    public boolean isHost = false;

    @SerializedName("has_pending_invite_request")
    public boolean hasPendingInviteRequest = false;

    @SerializedName("receive_notification")
    public boolean receiveNotification = false;

    @SerializedName("last_seen_feed_ids")
    public List<String> lastSeenFeedIds = new ArrayList<>();

    @SerializedName("overview_id")
    public long overviewId = -1;

    @SerializedName("moderator_count")
    public int moderatorCount = 0;

    @SerializedName("video_completion_trigger_percent")
    public int videoCompletionTriggerPercent = -1;

    @SerializedName("instructor_silo")
    public SiloData instructorSilo = new SiloData();

    @SerializedName("section_silo")
    public SiloData sectionSilo = new SiloData();

    @SerializedName("lesson_silo")
    public SiloData lessonSilo = new SiloData();

    @SerializedName("student_silo")
    public SiloData studentSilo = new SiloData();

    @SerializedName("course_content_silo")
    public SiloData courseContentSilo = new SiloData();

    /** Set while the table of contents holds coursework the member has not seen. */
    @SerializedName("has_new_coursework")
    public boolean hasNewCoursework = false;
}
