/*
 * Builds a one-line preview of a chat message: a link message shows its link, an image message
 * shows a fixed "shared image" string resource, and any other type shows the message text.
 * Messages sent by the current user are wrapped in the last-message template resource.
 */
package com.syrino.android.models.data.helpers;

import com.syrino.android.R;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MessageData;
import com.syrino.android.models.utils.StringUtil;

public class MessageHelper
{
    public static String getMessageText(MessageData message)
    {
        String contents;
        // The switch compares String values, so message.type must not be null.
        switch (message.type)
        {
            case "link":
                contents = message.link;
                break;
            case "image":
                contents = StringUtil.getString(R.string.shared_image);
                break;
            default:
                contents = message.text;
                break;
        }

        return User.current()
                   .isSelf(message.user)
               ? StringUtil.getStringTemplate(R.string.last_message_template, contents)
               : contents;
    }
}
