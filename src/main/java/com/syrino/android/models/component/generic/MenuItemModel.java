/*
 * Holds the state of one menu row as a chained builder: every setter returns this, and a view
 * reads the has and get pairs to decide what to draw. On the left, setting an icon clears the
 * avatar and setting an avatar clears the icon, so at most one of them is stored. On the right,
 * the icon, count, indicator and badge are stored independently, and hasRightItem is true when any
 * of them is present. Two optional listeners are kept and fired through MNCallback.safeInvoke only
 * when set.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.generic.MenuItemComponent;

import org.apache.commons.lang3.StringUtils;

/**
 * One row of a menu: a title, a left item (an icon or an avatar), and a right item, which is an
 * icon, a count, a coloured indicator or a badge, in that order of precedence.
 */
public class MenuItemModel extends BaseComponentModel<MenuItemModel>
{
    /**
     * Starts as null, so getTitle returns null until a title is set; hasTitle treats null, empty
     * and whitespace-only alike as absent.
     */
    private String  title;
    /**
     * Boxed so that null can mean no icon, as opposed to any resource id.
     */
    private Integer leftIconResId;
    private String  leftAvatarUrl;
    private boolean leftIndicatorVisible;
    private Integer rightIconResId;
    private boolean rightIconFaded;
    private int     rightCount;
    private boolean rightIndicator;
    private int     rightIndicatorBgColor;
    private BadgeModel rightBadge;
    private boolean selected;
    private boolean coachMark;

    /**
     * Receives the component that was long-pressed, which signalLongClickListener passes in.
     */
    private MNConsumer<MenuItemComponent> longClickListener;
    private MNAction rightItemClickListener;

    //region Title
    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public MenuItemModel setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public MenuItemModel setTitle(int resourceID)
    {
        // Resolves the id with StringUtil.getString and stores the result through the String
        // overload.
        return setTitle(StringUtil.getString(resourceID));
    }
    //endregion

    //region Left item
    public boolean hasLeftItem()
    {
        return hasLeftIcon() || hasLeftAvatar();
    }

    public boolean hasLeftIcon()
    {
        return leftIconResId != null;
    }

    public int getLeftIcon()
    {
        // Unboxing a null Integer would throw, so a missing icon is reported as
        // INVALID_RESOURCE_ID; check hasLeftIcon first.
        return leftIconResId == null ? INVALID_RESOURCE_ID : leftIconResId;
    }

    public MenuItemModel setLeftIcon(int resourceID)
    {
        this.leftIconResId = resourceID;
        // Clearing the avatar keeps the left side to a single item; setLeftAvatar does the
        // reverse.
        this.leftAvatarUrl = null;
        return this;
    }

    public MenuItemModel clearLeftIcon()
    {
        // Leaves the avatar as it is, so if one is set, hasLeftItem stays true.
        this.leftIconResId = null;
        return this;
    }

    public MenuItemModel setLeftIconLesson()
    {
        return setLeftIcon(R.drawable.text_boxed_16);
    }

    public MenuItemModel setLeftIconCompleteFilled()
    {
        return setLeftIcon(R.drawable.checkbox_fill_selected_16);
    }

    public MenuItemModel setLeftIconCompleteNonFilled()
    {
        return setLeftIcon(R.drawable.check_16);
    }

    public MenuItemModel setLeftIconVideo()
    {
        return setLeftIcon(R.drawable.video_boxed_16);
    }

    public MenuItemModel setLeftIconLock()
    {
        return setLeftIcon(R.drawable.lock_fill_16);
    }

    public boolean hasLeftAvatar()
    {
        return StringUtils.isNotBlank(leftAvatarUrl);
    }

    public String getLeftAvatar()
    {
        return leftAvatarUrl;
    }

    public MenuItemModel setLeftAvatar(String url)
    {
        this.leftAvatarUrl = url;
        // A null or blank url still clears the icon, which leaves no left item at all.
        this.leftIconResId = null;
        return this;
    }

    public boolean isLeftIndicatorVisible()
    {
        return leftIndicatorVisible;
    }

    public MenuItemModel setLeftIndicatorVisible(boolean visible)
    {
        this.leftIndicatorVisible = visible;
        return this;
    }
    //endregion

    //region Right item
    public boolean hasRightItem()
    {
        // The badge is tested directly because there is no hasRightBadge; a row whose count is 0
        // and has nothing else set has no right item.
        return hasRightIcon() || hasRightCount() || hasRightIndicator() || rightBadge != null;
    }

    public boolean hasRightIcon()
    {
        return rightIconResId != null;
    }

    public int getRightIcon()
    {
        return rightIconResId == null ? INVALID_RESOURCE_ID : rightIconResId;
    }

    public MenuItemModel setRightIcon(int resourceID)
    {
        this.rightIconResId = resourceID;
        return this;
    }

    public MenuItemModel clearRightIcon()
    {
        this.rightIconResId = null;
        // Resetting the fade here means a later setRightIcon starts unfaded unless
        // setRightIconFaded is called again.
        this.rightIconFaded = false;
        return this;
    }

    public boolean isRightIconFaded()
    {
        return rightIconFaded;
    }

    public MenuItemModel setRightIconFaded(boolean faded)
    {
        this.rightIconFaded = faded;
        return this;
    }

    public boolean hasRightCount()
    {
        // Only values above zero count: setRightCount(0) or setRightCount(-3) leaves this false,
        // so no count is drawn.
        return rightCount > 0;
    }

    public int getRightCount()
    {
        return rightCount;
    }

    public MenuItemModel setRightCount(int count)
    {
        this.rightCount = count;
        return this;
    }

    public boolean hasRightIndicator()
    {
        return rightIndicator;
    }

    public int getRightIndicatorBgColor()
    {
        return rightIndicatorBgColor;
    }

    public MenuItemModel setRightIndicator(boolean visible, int backgroundColor)
    {
        this.rightIndicator = visible;
        // The colour is stored even when visible is false; it reads as 0 until the first call.
        this.rightIndicatorBgColor = backgroundColor;
        return this;
    }

    public BadgeModel getRightBadge()
    {
        return rightBadge;
    }

    /**
     * Null clears the badge.
     */
    public MenuItemModel setRightBadge(BadgeModel badge)
    {
        this.rightBadge = badge;
        return this;
    }

    public MenuItemModel clearRightBadge()
    {
        return setRightBadge(null);
    }
    //endregion

    //region State
    public boolean isSelected()
    {
        return selected;
    }

    public MenuItemModel toggleSelected(boolean selected)
    {
        // Assigns the given value rather than flipping the current one, so calling it twice with
        // true leaves the row selected.
        this.selected = selected;
        return this;
    }

    public boolean hasCoachMark()
    {
        return coachMark;
    }

    public MenuItemModel setHasCoachMark(boolean coachMark)
    {
        this.coachMark = coachMark;
        return this;
    }
    //endregion

    //region Listeners
    public MenuItemModel setLongClickListener(MNConsumer<MenuItemComponent> listener)
    {
        this.longClickListener = listener;
        return this;
    }

    public void signalLongClickListener(MenuItemComponent component)
    {
        // A null listener makes this a no-op, so signalling before any listener is set does
        // nothing.
        if (longClickListener != null) MNCallback.safeInvoke(longClickListener, component);
    }

    public MenuItemModel setRightItemClickListener(MNAction listener)
    {
        this.rightItemClickListener = listener;
        return this;
    }

    public void signalRightItemClickListener()
    {
        // As with the long click, nothing runs until setRightItemClickListener has been given a
        // non-null action.
        if (rightItemClickListener != null) MNCallback.safeInvoke(rightItemClickListener);
    }
    //endregion
}
