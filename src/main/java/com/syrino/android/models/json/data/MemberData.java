/*
 * Extends the thin person record with what other members see of a member: follower and following
 * counts, an introduction, ambassador level, course progress and clients, each with a default so a
 * missing JSON key still leaves a usable value.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A member as other members see them: the person, their counts, presence and progress.
 */
public class MemberData extends PersonThinData
{
    @SerializedName("follower_count")
    public int followersCount = 0;

    @SerializedName("following_count")
    public int followingCount = 0;

    @SerializedName("introduction")
    public IntroductionData introduction = new IntroductionData();

    @SerializedName("ambassador_level_id")
    public int ambassadorLevelId = 0;

    /**
     * Defaults to -1 rather than 0, so a member with no progress sent can be told from one at
     * zero.
     */
    @SerializedName("course_progress")
    public int courseProgress = -1;

    @SerializedName("is_invite_placeholder")
    public boolean isInvitePlaceholder = false;

    @SerializedName("clients")
    public List<String> clients = new ArrayList<>();
}
