/*
 * Gson model of a chat unread-count notification, giving counts for one conversation and for its
 * whole network.
 */
package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

public class ChatNotificationUnreadCountData extends JsonData
{
    @SerializedName("network_id")
    public long networkId;

    @SerializedName("sender_id")
    public int senderId;

    @SerializedName("conversation_id")
    public int conversationId = -1;

    @SerializedName("unread_message_count")
    public int unreadConversationMessageCount;

    @SerializedName("network_unread_message_count")
    public int unreadTotalMessageCount;

    @SerializedName("network_has_unread_conversations")
    public boolean networkHasUnreadConversations;

    @Override
    public boolean isEmpty()
    {
        // conversation_id starts at -1, so a payload without that key reads as empty.
        return conversationId == -1;
    }
}
