/*
 * Holds the data for a bar of member items, plus a bar title, "more" button text and icon, and a
 * first-item margin. Each item has an avatar, a title, an indicator flag, an optional button state
 * and a tag. Items usually come from syncFromMembersList, which replaces the whole list and tags
 * each item with its MemberData. addItem places indicator items at the front. Button labels are
 * stored per state in a map shared by all items, so a renderer looks up an item's getButtonState
 * with getButtonText; member-built items use DEFAULT_BUTTON_STATE as their key.
 */
package com.syrino.android.models.component.content.shared;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PresenceBarModel extends BaseComponentModel<PresenceBarModel>
{
    /**
     * One entry in the bar. Every field starts null or false, and a null buttonState means the
     * item has no button.
     */
    public static class Item
    {
        private String avatarUrl;
        private String mTitle;
        private boolean showIndicator;
        private Integer buttonState;
        /**
         * Opaque payload for callers. syncFromMembersList stores the item's MemberData here.
         */
        private Object dataTag;

        public boolean hasAvatar()
        {
            return StringUtils.isNotBlank(avatarUrl);
        }

        public String getAvatarUrl()
        {
            return avatarUrl;
        }

        public Item setAvatarUrl(String url)
        {
            avatarUrl = url;
            return this;
        }

        public boolean hasTitle()
        {
            return StringUtils.isNotBlank(mTitle);
        }

        public String getTitle()
        {
            return mTitle;
        }

        public Item setTitle(String title)
        {
            mTitle = title;
            return this;
        }

        public boolean showIndicator()
        {
            return showIndicator;
        }

        public Item setShowIndicator(boolean showIndicator)
        {
            this.showIndicator = showIndicator;
            return this;
        }

        public boolean hasButton()
        {
            return buttonState != null;
        }

        /**
         * Unboxes buttonState, so this throws NullPointerException when hasButton is false.
         */
        public int getButtonState()
        {
            return buttonState;
        }

        public Item setButtonState(Integer buttonState)
        {
            this.buttonState = buttonState;
            return this;
        }

        public boolean hasDataTag()
        {
            return this.dataTag != null;
        }

        public Object getDataTag()
        {
            return this.dataTag;
        }

        public Item setDataTag(Object dataTag)
        {
            this.dataTag = dataTag;
            return this;
        }
    }

    private String moreButtonText = "";
    /**
     * Null until setMoreIconResId runs. getMoreIconResId unboxes it, so check hasMoreIcon first.
     */
    private Integer moreIconResId;
    /**
     * shouldShowMoreIcon is true only when this flag is set and an icon resource is present.
     */
    private boolean showMoreIcon;
    private int firstItemMargin = 0;
    private String mTitle = "";
    /**
     * Both collections are final and are changed in place, never replaced.
     */
    private final List<Item> mItems = new ArrayList<>();
    /**
     * Maps a button state to its label. One map serves all items, so two items with the same state
     * show the same text.
     */
    private final HashMap<Integer, String> buttonTexts = new HashMap<>();

    /**
     * The state given to every member-built item. mapDefaultButtonText stores its label under this
     * key.
     */
    public static final int DEFAULT_BUTTON_STATE = -1;

    public static PresenceBarModel fromMembersList(List<MemberData> members)
    {
        return new PresenceBarModel().syncFromMembersList(members);
    }

    public PresenceBarModel syncFromMembersList(List<MemberData> members)
    {
        return this.syncFromMembersList(members, true);
    }

    /**
     * Clears the list first, so a repeat call replaces the items instead of appending. With
     * splitNames, the first and last names are joined by StringUtil.addNewlines; otherwise the
     * full name is used. member.clients must be non-null, and a non-empty list sets the indicator.
     */
    public PresenceBarModel syncFromMembersList(List<MemberData> members, boolean splitNames)
    {
        this.mItems.clear();

        for (MemberData member : members)
        {
            String name;

            if (splitNames)
            {
                name = StringUtil.addNewlines(MemberUtil.getFirstName(member), MemberUtil.getLastName(member));
            }
            else
            {
                name = MemberUtil.getFullName(member);
            }

            // Because addItem prepends indicator items, members with clients come first and in
            // reverse order. For input A (clients), B (none), C (clients), the list becomes [A],
            // then [A,B], then [C,A,B].
            this.addItem(name,
                         member.avatarUrl,
                         !member.clients.isEmpty(),
                         member,
                         DEFAULT_BUTTON_STATE);
        }

        return this;
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(this.mTitle);
    }

    public String getTitle()
    {
        return mTitle;
    }

    public PresenceBarModel setTitle(int titleTextRes)
    {
        return this.setTitle(StringUtil.getStringTemplate(titleTextRes));
    }

    public PresenceBarModel setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    public boolean hasMoreButtonText()
    {
        return StringUtils.isNotBlank(moreButtonText);
    }

    public String getMoreButtonText()
    {
        return moreButtonText;
    }

    public PresenceBarModel setMoreButtonText(int moreButtonTextRes)
    {
        return this.setMoreButtonText(StringUtil.getStringTemplate(moreButtonTextRes));
    }

    public PresenceBarModel setMoreButtonText(String moreButtonText)
    {
        this.moreButtonText = moreButtonText;
        return this;
    }

    public boolean hasItems()
    {
        return !mItems.isEmpty();
    }

    public int getItemCount()
    {
        return mItems.size();
    }

    /**
     * Returns a new list, so adding or removing through it leaves the bar unchanged. The Item
     * objects themselves are still shared.
     */
    public List<Item> getItems()
    {
        return new ArrayList<>(mItems);
    }

    /**
     * An index outside 0..getItemCount()-1 throws IndexOutOfBoundsException.
     */
    public Item getItem(int index)
    {
        return mItems.get(index);
    }

    public PresenceBarModel addItem(String title,
                                    String avatarUrl,
                                    boolean showIndicator,
                                    Object dataTag)
    {
        // Passes a null button state, so items added this way have no button, unlike member-built
        // items, which get DEFAULT_BUTTON_STATE.
        return addItem(title, avatarUrl, showIndicator, dataTag, null);
    }

    public PresenceBarModel addItem(String title,
                                    String avatarUrl,
                                    boolean showIndicator,
                                    Object dataTag,
                                    Integer buttonState)
    {
        Item item = new Item()
                .setTitle(title)
                .setAvatarUrl(avatarUrl)
                .setShowIndicator(showIndicator)
                .setDataTag(dataTag)
                .setButtonState(buttonState);

        // Items showing an indicator go to the front of the list
        if (showIndicator)
        {
            mItems.add(0, item);
        }
        else
        {
            mItems.add(item);
        }

        return this;
    }

    public PresenceBarModel removeItem(int itemIndex)
    {
        mItems.remove(itemIndex);

        return this;
    }

    /**
     * Item does not override equals, so this removes only the same instance, for example one
     * returned by getItem.
     */
    public PresenceBarModel removeItem(Item item)
    {
        mItems.remove(item);

        return this;
    }

    public boolean hasButtonStates()
    {
        return !buttonTexts.isEmpty();
    }

    /**
     * Returns null when no label has been mapped for the state.
     */
    public String getButtonText(int buttonState)
    {
        return buttonTexts.get(buttonState);
    }

    /**
     * Mapping the same state again replaces its earlier label.
     */
    public PresenceBarModel mapButtonText(int buttonState, String buttonText)
    {
        buttonTexts.put(buttonState, buttonText);

        return this;
    }

    public PresenceBarModel mapButtonText(int buttonState, int buttonTextRes)
    {
        return this.mapButtonText(buttonState, StringUtil.getStringTemplate(buttonTextRes));
    }

    public PresenceBarModel mapDefaultButtonText(int buttonTextRes)
    {
        return this.mapDefaultButtonText(StringUtil.getStringTemplate(buttonTextRes));
    }

    public PresenceBarModel mapDefaultButtonText(String buttonText)
    {
        return this.mapButtonText(DEFAULT_BUTTON_STATE, buttonText);
    }

    public int getFirstItemMargin()
    {
        return firstItemMargin;
    }

    public PresenceBarModel setFirstItemMargin(int firstItemMargin)
    {
        this.firstItemMargin = firstItemMargin;
        return this;
    }

    public PresenceBarModel setFirstItemMarginRes(int marginRes)
    {
        return this.setFirstItemMargin(ViewHelper.getDimen(marginRes));
    }

    /**
     * Uses the pixel_20dp dimension, resolved through ViewHelper.getDimen in
     * setFirstItemMarginRes.
     */
    public PresenceBarModel setFirstItemMarginDefault()
    {
        return this.setFirstItemMarginRes(R.dimen.pixel_20dp);
    }

    public boolean hasMoreIcon()                        {return this.moreIconResId != null;}
    public int getMoreIconResId()                       {return this.moreIconResId;}
    public PresenceBarModel setMoreIconResId(int res)
    {
        this.moreIconResId = res;
        return this;
    }
    /**
     * Sets only the drawable. setShowMoreIcon(true) is still needed before shouldShowMoreIcon
     * returns true.
     */
    public PresenceBarModel setMoreIconChevron()        {return this.setMoreIconResId(R.drawable.chevron_forward_16);}


    public boolean shouldShowMoreIcon()                 {return hasMoreIcon() && showMoreIcon;}
    public PresenceBarModel setShowMoreIcon(boolean showMoreIcon)
    {
        this.showMoreIcon = showMoreIcon;
        return this;
    }
}
