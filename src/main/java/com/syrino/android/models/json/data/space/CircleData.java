/*
 * Adds the current member's role and status flags in one circle, and the feed ids they last saw,
 * to the inherited space fields.
 */
package com.syrino.android.models.json.data.space;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (circle) of the network, as the current member sees it.
 */
public class CircleData extends OwnableSpaceData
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

    /**
     * A key missing from the JSON leaves this empty list in place rather than null.
     */
    @SerializedName("last_seen_feed_ids")
    public List<String> lastSeenFeedIds = new ArrayList<>();
}
