package com.syrino.android.models.data;

import com.syrino.android.models.json.data.ConversationData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.MessageData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * These entities will act as a wrapper for all the data used in Chat
 * Currently this will just be a list of MessageItems
 */
public class ChatEntity
{
    /**
     * A page of exactly this size or more turns fetch-more on; 49 messages turns it off.
     */
    public static final int MESSAGES_PER_PAGE = 50;

    private List<MessageItem> mMessages = new LinkedList<>();
    private Map<Long, MessageItem> messagesById = new HashMap<>();
    /**
     * One placeholder instance, so isLoadingPlaceholder checks always refer to this same item.
     */
    private MessageItem loadingPlaceholder = MessageItem.forLoadingPlaceholder();
    private boolean fetchMoreEnabled = false;
    private int fetchedMessageCount = 0;
    public List<ConversationData> conversations;

    /**
     * This conversation member id should not change
     * It saves the initial member and is used for fetching the initial conversation
     */
    private long conversationMemberId = 0;
    private long lastOtherMessageId = 0L;
    private long lastMessageId = 0L;
    public FileInfo imageFileInfo;

    /** These store the ids of messages that will show an avatar or date divider */
    private Map<Long, Boolean> dateHeaderIds = new HashMap<>();
    private Map<Long, Boolean> otherAvatarIds = new HashMap<>();

    /**
     * This will prepare the EntityManager for handling messages
     * Currently it just clears any messages that may have been in there before
     */
    public void initMessages(long conversationMemberId)
    {
        // Resetting first means the new member id applies to an empty message list.
        resetMessages();
        this.conversationMemberId = conversationMemberId;
    }

    public void resetMessages()
    {
        mMessages.clear();
        lastMessageId = 0L;
        // messagesById and lastOtherMessageId are not cleared here, so earlier ids still block
        // addMessage and still count for hasConversations.
        dateHeaderIds.clear();
        otherAvatarIds.clear();
    }

    /**
     * This takes in a list of messages
     * It wraps them in a MessageItem, stores them in the list of mMessages
     * and also precalculates if that message has a header or should display the avatar
     */
    public void addListOfMessages(List<MessageData> messageDataList)
    {
        // A null or short page disables fetch-more, which drops a leading placeholder.
        fetchMoreEnabled = messageDataList != null && messageDataList.size() >= MESSAGES_PER_PAGE;
        enableFetchMore(fetchMoreEnabled);

        if (messageDataList != null && !messageDataList.isEmpty())
        {
            fetchedMessageCount = messageDataList.size();
            // The first entry of the page supplies lastMessageId.
            lastMessageId = messageDataList.get(0).id;
        }
        else
        {
            fetchedMessageCount = 0;
        }
        // Items go in at the front, in page order; with fetch-more on, insertion starts at index 1
        // so index 0 stays first.
        int startingIndex = fetchMoreEnabled ? 1 : 0;
        // Starting empty means the first message of each page gets a date header unless its simple
        // date is also empty.
        String lastMessageDate = "";
        for (int i = 0; messageDataList != null && i < messageDataList.size(); i++)
        {
            MessageData messageData = messageDataList.get(i);
            MessageItem messageItem = new MessageItem(messageData);

            /** If the current message is from the other, set this as the last other id */
            /** If the last message is from self, and there is not an avatar, also show the last others avatar */
            if (messageItem.isOtherMessage())
            {
                lastOtherMessageId = messageItem.getId();
                // An other-message at the end of the page always shows its avatar.
                if (i == messageDataList.size()-1)
                {
                    otherAvatarIds.put(messageItem.getId(), true);
                }
            }
            else if (messageItem.isSelfMessage())
            {
                // A self message gives the avatar to the most recent other-message, which may come
                // from an earlier page.
                if (lastOtherMessageId != 0 && !otherAvatarIds.containsKey(lastOtherMessageId))
                {
                    otherAvatarIds.put(lastOtherMessageId, true);
                }
            }

            if (!lastMessageDate.equals(messageItem.getSimpleDate()))
            {
                dateHeaderIds.put(messageItem.getId(), true);
                lastMessageDate = messageItem.getSimpleDate();
            }

            mMessages.add(startingIndex, messageItem);
            messagesById.put(messageItem.getId(), messageItem);
            startingIndex++;
        }
    }

    /**
     * This is used for appending a message to the end of a list of MessageItems
     */
    public void addMessage(MessageData messageData)
    {
        // Duplicates by id are dropped, and only messages from the current user or the
        // conversation member are accepted.
        if (messageData != null && !messagesById.containsKey(messageData.id)
            && (User.current().isSelf(messageData.user) || conversationMemberId == messageData.user.id))
        {
            MessageItem messageItem = new MessageItem(messageData);

            String previousMessageDate = mMessages.isEmpty() ? ""
                : mMessages.get(mMessages.size() - 1).getSimpleDate();
            if (!previousMessageDate.equals(messageItem.getSimpleDate()))
            {
                dateHeaderIds.put(messageItem.getId(), true);
            }

            // Only the newest of consecutive other-messages keeps the avatar.
            if (messageItem.isOtherMessage())
            {
                /** Remove the old avatar */
                if (!mMessages.isEmpty() && mMessages.get(mMessages.size() - 1).isOtherMessage())
                {
                    MessageItem previousMessage = mMessages.get(mMessages.size() - 1);
                    otherAvatarIds.remove(previousMessage.getId());
                }

                otherAvatarIds.put(messageItem.getId(), true);
            }

            mMessages.add(messageItem);
            messagesById.put(messageItem.getId(), messageItem);
        }
    }

    /**
     * The start position to start scrolling from if more messages were loaded from the bottom
     */
    public int getDisplayPositionAfterFetch()
    {
        // With 50 fetched and fetch-more on this is 51, counting the leading item; with 12 fetched
        // it is 12.
        return fetchMoreEnabled ? fetchedMessageCount + 1 : fetchedMessageCount;
    }

    /**
     * This is used for optimized rendering, to see if the avatar url should load
     */
    public boolean shouldShowOtherAvatar(MessageItem messageItem)
    {
        return otherAvatarIds.containsKey(messageItem.getId());
    }

    public boolean shouldShowDate(MessageItem messageItem)
    {
        return dateHeaderIds.containsKey(messageItem.getId());
    }

    public boolean hasConversations()
    {
        // True once any message was stored or any conversation is held.
        return !(messagesById.isEmpty() && (conversations == null || conversations.isEmpty()));
    }

    /**
     * This will find the conversation id from a conversation that only the current member with conversationMemberId
     * had been in
     */
    public long getCurrentConversationId()
    {
        // -1 means no conversation contains conversationMemberId; otherwise the first match wins.
        long conversationId = -1;
        if (conversations == null || conversations.isEmpty()) return conversationId;

        for(ConversationData conversationData : conversations)
        {
            for(MemberData memberData : conversationData.users)
            {
                if (memberData.id == conversationMemberId)
                {
                    conversationId = conversationData.id;
                    return conversationId;
                }
            }
        }
        return conversationId;
    }

    public void removeConversation(long conversationId)
    {
        if (conversations == null || conversations.isEmpty()) return;
        for (ConversationData conversationData : conversations)
        {
            if (conversationData.id == conversationId)
            {
                // Leaving the loop right after removal keeps the for-each from stepping over the
                // changed list.
                conversations.remove(conversationData);
                break;
            }
        }
    }

    public void removeConversationWithMember(long memberId)
    {
        if (conversations == null || conversations.isEmpty()) return;
        // Nothing is removed when the id is the current user.
        if (User.current().getId() == memberId) return;
        for (ConversationData fakeConversionData : conversations)
        {
            for (MemberData fakeMemberConversationData : fakeConversionData.users)
            {
                if (fakeMemberConversationData.id == memberId)
                {
                    conversations.remove(fakeConversionData);
                    return;
                }
            }
        }
    }

    public void enableFetchMore(boolean enabled)
    {
        this.fetchMoreEnabled = enabled;
        // The placeholder is only added to an empty list, and only removed when it sits at index
        // 0.
        if (enabled && mMessages.isEmpty())
        {
            mMessages.add(loadingPlaceholder);
        }

        if (!enabled && !mMessages.isEmpty() && mMessages.get(0).isLoadingPlaceholder())
        {
            mMessages.remove(0);
        }
    }

    public int getMessagesSize()
    {
        return mMessages.size();
    }

    public MessageItem getMessage(int position)
    {
        return mMessages.get(position);
    }

    public long getLastMessageId()
    {
        return lastMessageId;
    }
}
