/*
 * Stores the state of the fixed header bar. newInstance records the owner's class and sets the
 * left button through setupDefaults. The left button holds either text or an icon, since each
 * setter clears the other. The right button holds only one of text, icon or count, since each of
 * those setters first calls removeRightButton. Title avatars and badges live in final lists that
 * are cleared and refilled in place, and the getters return those same lists. Setters return this
 * so calls chain.
 */
package com.syrino.android.models.component.headers;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.AvatarItem;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed header bar: a left button, a title (text, or an avatar with text), or a stack of
 * avatars, or a row of badges in its place, a filter button with a count, and a right button
 * that shows text, an icon or a count. A button without text or icon is removed.
 */
public class FixedTitleHeaderModel extends BaseComponentModel<FixedTitleHeaderModel>
{
    /**
     * Defaults to MBFragment.class, so getFragmentClass is not null before setupDefaults runs.
     */
    private Class   fragmentClass = MBFragment.class;
    private String  title;
    private String  titleAvatarUrl;
    private final List<AvatarItem> avatars = new ArrayList<>();
    private final List<BadgeModel> badges = new ArrayList<>();

    private String  leftButtonText;
    private Integer leftButtonIcon;
    private boolean leftButtonIndicator;
    private boolean leftButtonCoachmark;

    private String  rightButtonText;
    private Integer rightButtonIcon;
    private Integer rightButtonIndicatorCount;
    /**
     * Starts true; isRightButtonEnable also requires the model's isEnabled, so either flag can
     * disable the button.
     */
    private boolean rightButtonEnabled = true;

    private boolean filterButton;
    private int     filterCount;

    /**
     * A header for the fragment, with the left button that suits it.
     */
    public static FixedTitleHeaderModel newInstance(MBFragment owner)
    {
        return new FixedTitleHeaderModel().setupDefaults(owner);
    }

    /**
     * Screens with drawer access get the menu icon on the left; the others a back arrow.
     */
    public FixedTitleHeaderModel setupDefaults(MBFragment owner)
    {
        fragmentClass = owner.getClass();
        // Text is cleared so the icon chosen on the next line is the only left content, in keeping
        // with the rule that text and icon exclude each other.
        leftButtonText = null;
        // Calling setupDefaults again on an existing model resets the left button the same way,
        // dropping any text or icon set before.
        leftButtonIcon = FragmentNavigator.isDrawerAccess(fragmentClass) ? R.drawable.menu_show_24 : R.drawable.arrow_back_24;
        return this;
    }

    public Class getFragmentClass()
    {
        return fragmentClass;
    }

    //region Title
    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public FixedTitleHeaderModel setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public FixedTitleHeaderModel setTitle(int resourceID)
    {
        return setTitle(StringUtil.getString(resourceID));
    }

    public boolean hasTitleAvatar()
    {
        return StringUtils.isNotBlank(titleAvatarUrl);
    }

    public String getTitleAvatarUrl()
    {
        return titleAvatarUrl;
    }

    public FixedTitleHeaderModel setTitleAvatarUrl(String url)
    {
        this.titleAvatarUrl = url;
        return this;
    }

    public boolean hasAvatars()
    {
        return !avatars.isEmpty();
    }

    public List<AvatarItem> getAvatars()
    {
        // Returns the model's own list, so changes made through it change the header.
        return avatars;
    }

    /**
     * The avatars, with white borders, in place of the title.
     */
    public FixedTitleHeaderModel setAvatarsWhiteBorders(List<String> urls)
    {
        avatars.clear();
        // Each url is wrapped as AvatarItem(url, 1). The old avatars are dropped first, so passing
        // an empty list removes them all.
        for (String url : urls) avatars.add(new AvatarItem(url, 1));
        return this;
    }

    public boolean hasBadges()
    {
        return !badges.isEmpty();
    }

    public List<BadgeModel> getBadges()
    {
        return badges;
    }

    public FixedTitleHeaderModel setBadges(List<BadgeModel> badges)
    {
        // Copies the entries into the model's own list instead of keeping the caller's list, so
        // later changes to the argument don't reach the header.
        this.badges.clear();
        this.badges.addAll(badges);
        return this;
    }
    //endregion

    //region Left button
    public boolean hasLeftButton()
    {
        // An icon counts even with no text, but text counts only when it is not blank, so blank
        // text alone leaves no left button.
        return hasLeftButtonText() || leftButtonIcon != null;
    }

    public boolean hasLeftButtonText()
    {
        return StringUtils.isNotBlank(leftButtonText);
    }

    public String getLeftButtonText()
    {
        return leftButtonText;
    }

    public FixedTitleHeaderModel setLeftButtonText(String text)
    {
        this.leftButtonText = text;
        // Text replaces the icon, so setLeftButtonText(null) removes the left button entirely.
        this.leftButtonIcon = null;
        return this;
    }

    public int getLeftButtonIcon()
    {
        // Null maps to INVALID_RESOURCE_ID because unboxing it would throw; use hasLeftButton and
        // hasLeftButtonText to tell text from icon.
        return leftButtonIcon == null ? INVALID_RESOURCE_ID : leftButtonIcon;
    }

    public FixedTitleHeaderModel setLeftButtonIcon(int resourceID)
    {
        this.leftButtonIcon = resourceID;
        this.leftButtonText = null;
        return this;
    }

    public FixedTitleHeaderModel setLeftIconBackArrow()
    {
        return setLeftButtonIcon(R.drawable.arrow_back_24);
    }

    public FixedTitleHeaderModel removeLeftButton()
    {
        this.leftButtonText = null;
        this.leftButtonIcon = null;
        return this;
    }

    public boolean hasLeftButtonIndicator()
    {
        return leftButtonIndicator;
    }

    /**
     * The dot on the left button that tells of new activity.
     */
    public FixedTitleHeaderModel setShouldShowLeftButtonIndicator(boolean show)
    {
        this.leftButtonIndicator = show;
        return this;
    }

    public boolean hasLeftButtonCoachmark()
    {
        return leftButtonCoachmark;
    }

    public FixedTitleHeaderModel setLeftButtonCoachmark(boolean show)
    {
        this.leftButtonCoachmark = show;
        return this;
    }
    //endregion

    //region Right button
    public boolean hasRightButton()
    {
        // Each of the three kinds counts on its own; a count of 0 still shows a button, since only
        // null means no count.
        return isRightButtonText() || isRightButtonIcon() || isRightButtonIndicatorCount();
    }

    public boolean isRightButtonText()
    {
        return StringUtils.isNotBlank(rightButtonText);
    }

    public String getRightButtonText()
    {
        return rightButtonText;
    }

    public FixedTitleHeaderModel setRightButtonText(String text)
    {
        // Clearing all three first keeps a single kind of right content: setRightButtonIcon
        // followed by setRightButtonText leaves only the text.
        removeRightButton();
        this.rightButtonText = text;
        return this;
    }

    public boolean isRightButtonIcon()
    {
        return rightButtonIcon != null;
    }

    public int getRightButtonIcon()
    {
        return rightButtonIcon == null ? INVALID_RESOURCE_ID : rightButtonIcon;
    }

    public FixedTitleHeaderModel setRightButtonIcon(int resourceID)
    {
        removeRightButton();
        this.rightButtonIcon = resourceID;
        return this;
    }

    public boolean isRightButtonIndicatorCount()
    {
        return rightButtonIndicatorCount != null;
    }

    public int getRightButtonIndicatorCount()
    {
        // Returns 0 when no count is set, so 0 here can't tell an unset count from a count of
        // zero; isRightButtonIndicatorCount can.
        return rightButtonIndicatorCount == null ? 0 : rightButtonIndicatorCount;
    }

    public FixedTitleHeaderModel setRightButtonIndicatorCount(int count)
    {
        removeRightButton();
        this.rightButtonIndicatorCount = count;
        return this;
    }

    public FixedTitleHeaderModel removeRightButton()
    {
        // Leaves rightButtonEnabled untouched, so a disabled button stays disabled when new
        // content is set.
        this.rightButtonText = null;
        this.rightButtonIcon = null;
        this.rightButtonIndicatorCount = null;
        return this;
    }

    public boolean isRightButtonEnable()
    {
        return rightButtonEnabled && isEnabled();
    }

    public FixedTitleHeaderModel enableRightButton(boolean enabled)
    {
        this.rightButtonEnabled = enabled;
        return this;
    }
    //endregion

    //region Filter button
    public boolean hasFilterButton()
    {
        return filterButton;
    }

    public FixedTitleHeaderModel setFilterButton(boolean show)
    {
        this.filterButton = show;
        return this;
    }

    public boolean hasFilterCount()
    {
        // Only values above zero count, so setFilterCount(0) keeps this false; whether the filter
        // button shows at all is set separately by setFilterButton.
        return filterCount > 0;
    }

    public int getFilterCount()
    {
        return filterCount;
    }

    public FixedTitleHeaderModel setFilterCount(int count)
    {
        this.filterCount = count;
        return this;
    }
    //endregion
}
