/*
 * Gson model of a conversation with its last message, unread count and members; the nested objects
 * start non-null.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConversationData extends JsonData
{
    @SerializedName("id")
    public long id = -1;

    @SerializedName("last_message")
    public MessageData message = new MessageData();

    @SerializedName("unread_message_count")
    public int unreadMessageCount;

    @SerializedName("users")
    public List<MemberData> users = new ArrayList<>();

    @Override
    public boolean isEmpty()
    {
        // id starts at -1, so any negative id means no conversation.
        return id < 0;
    }
}
