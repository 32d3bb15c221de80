package com.syrino.android.models.data;

import com.syrino.android.R;
import com.syrino.android.models.constants.PromptItem;
import com.syrino.android.models.constants.PromptSize;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.PromptData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A prompt shown in the feed, wrapping its PromptData: an advertisement, a discovery list, a
 * suggestion of members, or a step of the profile builder that asks the member for one item of
 * their profile (avatar, bio, location…). Colours the prompt doesn't set fall back to the card's
 * defaults.
 */
public class Prompt implements Serializable, BaseDiscovery
{
    private final PromptData data;
    public final List<SearchResultData> items;

    private List<MemberData> suggestedMembers = new ArrayList<>();
    private boolean animationShown = false;
    private long startImpressionTime = 0;

    public Prompt(PromptData data)
    {
        this.data = data == null ? new PromptData() : data;
        this.items = this.data.items;
    }

    public boolean isEmpty()
    {
        return data.isEmpty();
    }

    public String getId()
    {
        return data.id;
    }

    public String getAdvertisementId()
    {
        return data.advertisementId;
    }

    public String getType()
    {
        return data.type;
    }

    public boolean isAnyType(String... types)
    {
        return Arrays.asList(types).contains(data.type);
    }

    public String getItemType()
    {
        return data.item;
    }

    public boolean isAnyItemType(String... items)
    {
        return Arrays.asList(items).contains(data.item);
    }

    /**
     * The name of the profile item the prompt asks for, as members read it.
     */
    public String getItemTypeText()
    {
        return PromptItem.Companion.getDisplayString(data.item);
    }

    public boolean isSmallSize()
    {
        return PromptSize.SMALL.equals(data.size);
    }

    public boolean isLargeSize()
    {
        return PromptSize.LARGE.equals(data.size);
    }

    public String getTitle()
    {
        return data.title;
    }

    public String getText()
    {
        return data.text;
    }

    public String getInviteTitle()
    {
        return data.inviteTitle;
    }

    public String getInviteDescription()
    {
        return data.inviteDescription;
    }

    public String getLink()
    {
        return data.link;
    }

    @Override
    public boolean hasMore()
    {
        return StringUtils.isNotBlank(data.moreLink);
    }

    @Override
    public String getMoreLink()
    {
        return data.moreLink;
    }

    /**
     * A discovery prompt's row is labelled with its title.
     */
    @Override
    public String getLabel()
    {
        return data.title;
    }

    public String getCompletionSubtitle()
    {
        return data.completionSubtitle;
    }

    public String getCompletionEmptySubtitle()
    {
        return data.completionEmptySubtitle;
    }

    //region Images and colours
    public boolean hasHeaderImage()
    {
        return StringUtils.isNotBlank(data.headerImageURL);
    }

    public String getHeaderImageURL()
    {
        return data.headerImageURL;
    }

    public boolean hasHeaderColor()
    {
        return StringUtils.isNotBlank(data.headerColor);
    }

    public int getHeaderColor()
    {
        return ViewHelper.parseColor(data.headerColor, ViewHelper.getColor(R.color.grey_2));
    }

    public String getMedalImageURL()
    {
        return data.medalImageURL;
    }

    public int getBackgroundColor()
    {
        return ViewHelper.parseColor(data.backgroundColor, ViewHelper.getColor(R.color.white));
    }

    public int getTitleColor()
    {
        return ViewHelper.parseColor(data.titleColor, ViewHelper.getColor(R.color.grey_1));
    }

    public int getTextColor()
    {
        return ViewHelper.parseColor(data.textColor, ViewHelper.getColor(R.color.grey_3));
    }
    //endregion

    //region Call to action
    public String getCallToActionStyle()
    {
        return data.callToActionStyle;
    }

    public boolean isAnyCTAStyle(String... styles)
    {
        return Arrays.asList(styles).contains(data.callToActionStyle);
    }

    public String getCallToActionText()
    {
        return data.callToActionText;
    }

    public int getCallToActionColor()
    {
        return ViewHelper.parseColor(data.callToActionColor, ViewHelper.getColor(R.color.app_main_color));
    }

    public int getCallToActionTextColor()
    {
        return ViewHelper.parseColor(data.callToActionTextColor, ViewHelper.getColor(R.color.white));
    }
    //endregion

    //region State kept while the prompt is on screen
    /**
     * The members suggested after the member completes a profile item; fetched once, then kept.
     */
    public List<MemberData> getSuggestedMembers()
    {
        return suggestedMembers;
    }

    public void setSuggestedMembers(List<MemberData> members)
    {
        this.suggestedMembers = new ArrayList<>(members);
    }

    public boolean getAnimationShown()
    {
        return animationShown;
    }

    public void setAnimationShown(boolean shown)
    {
        this.animationShown = shown;
    }

    /**
     * An impression starts once: later calls keep the first start time until it ends.
     */
    public void setStartImpressionTime(long startImpressionTime)
    {
        if (this.startImpressionTime == 0) this.startImpressionTime = startImpressionTime;
    }

    public void setEndImpression()
    {
        this.startImpressionTime = 0;
    }

    /**
     * How long, in server milliseconds, the prompt has been seen; 0 when it is not being seen.
     */
    public long getImpressionDelta()
    {
        if (startImpressionTime == 0) return 0;
        return TimeKeeper.getInstance().getServerTimeMillis() - startImpressionTime;
    }
    //endregion
}
