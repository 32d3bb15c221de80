/*
 * One notification read from JSON, which copyFrom can update in place from a newer copy, so every
 * holder of this same object sees the change.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * One notification in the member's list.
 */
public class NotificationData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("text")
    public String text = "";

    @SerializedName("avatar_url")
    public String avatarUrl = "";

    @SerializedName("link")
    public String link = "";

    @SerializedName("last_activity_at")
    public String lastActivityAt = "";

    @SerializedName("is_read")
    public boolean isRead = false;

    @Override
    public boolean isEmpty()
    {
        // The id defaults to -1, so a notification whose JSON gave no id counts as empty, while id
        // 0 does not.
        return id < 0;
    }

    /**
     * Takes every field of a newer copy of the same notification.
     */
    public void copyFrom(NotificationData other)
    {
        id = other.id;
        text = other.text;
        avatarUrl = other.avatarUrl;
        link = other.link;
        lastActivityAt = other.lastActivityAt;
        isRead = other.isRead;
    }
}
