/*
 * Holds the display values for one conversation row in a chat list and exposes them through
 * chainable setters and has-checks that the view can test before binding.
 * updateMemberAndConversation fills most fields in one call from a member and its conversation.
 * When the member is gone, it falls back to placeholder text instead. The HTML text and the badge
 * are set only through their own setters, and that update leaves them untouched. Each text check
 * treats null, empty or whitespace-only values as absent.
 */
package com.syrino.android.models.component.content;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.helpers.MessageHelper;
import com.syrino.android.models.json.data.ConversationData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.time.TimeKeeper;

import org.apache.commons.lang3.StringUtils;

public class ChatConversationCardModel extends BaseComponentModel<ChatConversationCardModel>
{
    private String imageUrl;
    private String title;
    private String contentText;
    private String contentHtmlText;
    /**
     * The unread count and the flag that shows the indicator are stored separately.
     * updateMemberAndConversation keeps them in step, but the individual setters change only one
     * of them.
     */
    private int indicatorNumber;
    private boolean showIndicator;
    private String infoText;
    private BadgeModel badge;

    /**
     * Returns this so calls can be chained. A null member means the other participant left, so the
     * card shows fixed placeholder strings with no image, time or unread indicator, and
     * conversation is not read in that branch. Otherwise conversation and its message must be
     * non-null, since both are dereferenced.
     */
    public ChatConversationCardModel updateMemberAndConversation(MemberData chatMember, ConversationData conversation)
    {
        if (chatMember == null)
        {
            this.setImageUrl("");
            this.setTitle(StringUtil.getString(R.string.previous_member));
            this.setContentText(StringUtil.getString(R.string.member_left_network));
            this.setInfoText("");
            // Both indicator fields are reset here, so calling this again on a model that held a
            // conversation clears its old unread count.
            this.setIndicatorNumber(0);
            this.setShowIndicator(false);
        }
        else
        {
            this.setImageUrl(chatMember.avatarUrl);
            this.setTitle(MemberUtil.getFullName(chatMember));
            this.setContentText(MessageHelper.getMessageText(conversation.message));
            // The info text is the message's creation time, rendered as a relative delta by the
            // shared TimeKeeper instance.
            this.setInfoText(TimeKeeper.getInstance().getRelativeDeltaString(conversation.message.createdAt));
            this.setIndicatorNumber(conversation.unreadMessageCount);
            // Example: 3 unread messages give indicator number 3 and a shown indicator; 0 unread
            // give 0 and a hidden one.
            this.setShowIndicator(conversation.unreadMessageCount > 0);
        }

        return this;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public ChatConversationCardModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public ChatConversationCardModel setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public boolean hasContentText()
    {
        return StringUtils.isNotBlank(contentText);
    }

    public String getContentText()
    {
        return contentText;
    }

    public ChatConversationCardModel setContentText(String contentText)
    {
        this.contentText = contentText;
        return this;
    }

    public boolean hasContentHtmlText()
    {
        return StringUtils.isNotBlank(contentHtmlText);
    }

    public String getContentHtmlText()
    {
        return contentHtmlText;
    }

    public ChatConversationCardModel setContentHtmlText(String contentHtmlText)
    {
        this.contentHtmlText = contentHtmlText;
        return this;
    }

    /**
     * Only a positive count counts as present; zero or a negative value reads as no number.
     */
    public boolean hasIndicatorNumber()
    {
        return indicatorNumber > 0;
    }

    public int getIndicatorNumber()
    {
        return indicatorNumber;
    }

    public ChatConversationCardModel setIndicatorNumber(int indicatorNumber)
    {
        this.indicatorNumber = indicatorNumber;
        return this;
    }

    /**
     * Reads the separate flag rather than the count, so the two checks can disagree when only one
     * setter was used.
     */
    public boolean hasIndicator()
    {
        return showIndicator;
    }

    public ChatConversationCardModel setShowIndicator(boolean showIndicator)
    {
        this.showIndicator = showIndicator;
        return this;
    }

    public boolean hasInfoText()
    {
        return StringUtils.isNotBlank(infoText);
    }

    public String getInfoText()
    {
        return infoText;
    }

    public ChatConversationCardModel setInfoText(String infoText)
    {
        this.infoText = infoText;
        return this;
    }

    public boolean hasBadge()
    {
        return badge != null;
    }

    public BadgeModel getBadge()
    {
        return badge;
    }

    public ChatConversationCardModel setBadge(BadgeModel badge)
    {
        this.badge = badge;
        return this;
    }
}
