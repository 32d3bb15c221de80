/*
 * Loads and sends chat data, keeping the shared chat entity in the app model in step with the
 * server. Fetched conversations replace the stored list and set the total unread count, then a
 * notification update is broadcast; fetched messages are appended to the chat entity. Sending
 * chooses a path from the message type: text goes as a form map, and otherwise the chat's pending
 * image is size-checked and sent as multipart. Any other case fails at once. After a successful
 * send the message is added locally and the pending image is cleared.
 */
package com.syrino.android.presenters;

import com.syrino.android.R;
import com.syrino.android.models.data.ChatEntity;
import com.syrino.android.models.data.FileInfo;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ConversationData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MessageData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.InputStreamRequestBody;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.MBFragment;

import java.io.Serializable;

import okhttp3.MultipartBody;

public class ChatProcessor
{
    public static void fetchConversations(MBFragment context, MNAction onSuccess, MNConsumer<CommandError> onFailure)
    {
        NetworkPresenter.getConversations(context, (listData) -> handleConversationsFetched(onSuccess, listData), onFailure);
    }

    private static void handleConversationsFetched(MNAction onSuccess, ListData listData)
    {
        // Sums unread counts over all conversations; for example, three conversations with 2, 0
        // and 5 unread give 7. Each item is cast to ConversationData, so the list must hold only
        // conversations.
        int unreadCount = 0;
        for (Object item : listData.items)
        {
            ConversationData conversation = (ConversationData) item;
            unreadCount += conversation.unreadMessageCount;
        }

        // Count and list are stored before the broadcast, so anything reacting to it reads the new
        // values.
        AppModel.getInstance().setUnreadChatCount(unreadCount);
        AppModel.getInstance().getChat().conversations = listData.items;

        NotificationManager.broadcastNotificationUpdate();
        MNCallback.safeInvoke(onSuccess);
    }

    public static void fetchMemberMessages(MBFragment context, long conversationId, MNAction onSuccess, MNConsumer<CommandError> onFailure)
    {
        ChatEntity chat = AppModel.getInstance().getChat();

        // Paging continues from the last message the chat entity already holds, fetching up to 50
        // at a time.
        long lastMessageId = chat.getLastMessageId();
        int pageSize = 50;
        NetworkPresenter.getMemberMessages(context, conversationId, lastMessageId, pageSize,
                (listData) -> handleMemberMessagesFetched(chat, onSuccess, listData),
                onFailure);
    }

    private static void handleMemberMessagesFetched(ChatEntity chat, MNAction onSuccess, ListData listData)
    {
        chat.addListOfMessages(listData.items);
        MNCallback.safeInvoke(onSuccess);
    }

    public static void sendMessage(
            MBFragment context,
            long conversationId,
            String messageType,
            String content,
            MNAction onSuccess,
            MNConsumer<CommandError> onFailure)
    {
        Analytics.sendGAEvent("user_content_interaction", "create_message", null);

        ChatEntity chat = AppModel.getInstance().getChat();
        MNConsumer<MessageData> sendSuccess = (messageData) -> handleMessageSent(chat, onSuccess, messageData);

        // messageType is dereferenced here, so it must not be null.
        if (messageType.equals("text"))
        {
            // The map pairs keys with values by position: "type" maps to messageType and "text"
            // maps to content.
            NetworkPresenter.sendMessage(context, conversationId,
                    HackUtil.createMap(new String[]{"type", "text"}, new Serializable[]{messageType, content}),
                    sendSuccess, onFailure);
        }
        else if (chat.imageFileInfo != null && chat.imageFileInfo.isImage())
        {
            // The file info is captured now, so a later change to the chat's pending image does
            // not alter what is sent.
            FileInfo imageFileInfo = chat.imageFileInfo;
            MNAction action = () -> sendImageMessage(imageFileInfo, context, conversationId, sendSuccess, onFailure);
            // This size check closes its descriptor before the action runs; the multipart body
            // then reads the image through the file info.
            AssetHandler.verifyValidFileSize(imageFileInfo.getUri(), action,
                    (apiError) -> reportChatError(onFailure, apiError));
        }
        else
        {
            CommandError error = CommandError.genericClientError(StringUtil.getString(R.string.error_file_unsupported));
            MNCallback.safeInvoke(onFailure, error);
        }
    }

    private static void handleMessageSent(ChatEntity chat, MNAction onSuccess, MessageData messageData)
    {
        chat.addMessage(messageData);
        // The pending image is cleared after any successful send, text messages included.
        chat.imageFileInfo = null;
        MNCallback.safeInvoke(onSuccess);
    }

    private static void sendImageMessage(
            FileInfo imageFileInfo,
            MBFragment context,
            long conversationId,
            MNConsumer sendSuccess,
            MNConsumer onFailure)
    {
        InputStreamRequestBody requestBody = new InputStreamRequestBody(imageFileInfo);
        MultipartBody.Part formData = MultipartBody.Part.createFormData("image_file", imageFileInfo.getFilename(), requestBody);
        NetworkPresenter.sendMessageMultipart(context, conversationId, formData, sendSuccess, onFailure);
    }

    private static void reportChatError(MNConsumer onFailure, CommandError apiError)
    {
        MNCallback.safeInvoke(onFailure, apiError);
    }
}
