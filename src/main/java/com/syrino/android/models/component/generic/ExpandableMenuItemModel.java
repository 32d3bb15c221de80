/*
 * Holds the state of one expandable menu item: a title, a hint icon given either as a URL or a
 * drawable resource, an activity marker, selection flags and a coach-mark flag. The hint setters
 * keep the URL and the resource exclusive, and the three activity markers (count, bullet, text)
 * are exclusive too: turning one on clears the other two. The activity background color defaults
 * to the current community's secondary color, read once in the constructor. Setters return the
 * instance for chaining.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.MathUtil;

import org.apache.commons.lang3.StringUtils;

public class ExpandableMenuItemModel extends BaseComponentModel<ExpandableMenuItemModel>
{
    //region Properties
    //Page Details
    private String  mTitle;

    //Hint Icon
    private String  hintUrl;
    /**
     * Boxed so null means no resource hint; getHintResId unboxes it and must only be called when
     * hasHintResId is true.
     */
    private Integer hintResId;

    private boolean hintIconIndicatorVisible;

    //Activity details
    private int     activityCount= 0;
    private boolean activityBullet = false;
    private String  activityText;
    private int     activityItemBackgroundColor;

    //Selection details
    private boolean selectionBar;
    private boolean mSelected;

    //CoachMark details
    private boolean coachMark;
    //endregion

    public ExpandableMenuItemModel()
    {
        mTitle = "";
        activityText = "";
        // Reads Community.current() at construction, so a model keeps the color of the community
        // that was current when it was built.
        activityItemBackgroundColor = Community.current().getSecondaryColor();
    }

    //region Presentation
    //title
    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(mTitle);
    }

    public String getTitle()
    {
        return mTitle;
    }

    public ExpandableMenuItemModel setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    public ExpandableMenuItemModel setTitle(int resourceID)
    {
        // Resource titles go through StringUtil.getStringTemplate.
        return this.setTitle(StringUtil.getStringTemplate(resourceID));
    }

    //Hint Icon

    public boolean hasHint()
    {
        // True when either form of hint is set; the setters below keep at most one of them set.
        return this.hasHintUrl() || this.hasHintResId();
    }

    public boolean hasHintUrl()
    {
        return StringUtils.isNotBlank(hintUrl);
    }

    public boolean hasHintResId()
    {
        return hintResId != null;
    }

    public String getHintUrl()
    {
        return hintUrl;
    }

    public int getHintResId()
    {
        return hintResId;
    }

    public ExpandableMenuItemModel setHintUrl(String hintUrl)
    {
        this.hintUrl = hintUrl;
        // Setting a URL drops any resource hint so the two never coexist.
        this.hintResId = null;
        return this;
    }

    public ExpandableMenuItemModel setHintResId(int hintResId)
    {
        this.hintResId = hintResId;
        this.hintUrl = null;
        return this;
    }

    public ExpandableMenuItemModel setHintIconOverview()
    {
        return setHintResId(R.drawable.star_boxed_fill_16);
    }

    public ExpandableMenuItemModel setHintIconLesson()
    {
        return setHintResId(R.drawable.text_boxed_16);
    }

    public ExpandableMenuItemModel setHintIconSection()
    {
        return setHintResId(R.drawable.list_boxed_fill_16);
    }

    public ExpandableMenuItemModel setHintIconCompleteFilled()
    {
        return setHintResId(R.drawable.checkbox_fill_selected_16);
    }

    public ExpandableMenuItemModel setHintIconCompleteNonFilled()
    {
        return setHintResId(R.drawable.check_16);
    }

    public ExpandableMenuItemModel setHintIconVideo()
    {
        return setHintResId(R.drawable.video_boxed_16);
    }

    public ExpandableMenuItemModel setHintIconLock()
    {
        return setHintResId(R.drawable.lock_fill_24);
    }

    public ExpandableMenuItemModel clearHintIcon()
    {
        // Only the resource is cleared; a hint URL stays, so hasHint can still be true afterwards.
        this.hintResId = null;
        return this;
    }

    public boolean isHintIconIndicatorVisible()
    {
        return hintIconIndicatorVisible;
    }

    public ExpandableMenuItemModel setHintIconIndicatorVisible(boolean hintIconIndicatorVisible)
    {
        this.hintIconIndicatorVisible = hintIconIndicatorVisible;
        return this;
    }

    //Activity

    public boolean hasActivityItem()
    {
        // Each activity setter clears the other two when it turns its marker on, so at most one of
        // these three checks is true at a time.
        return this.hasActivityCount()
                || this.hasActivityBullet()
                || this.hasActivityText();
    }

    //Activity Count
    public boolean hasActivityCount()
    {
        return this.getActivityCount() > 0;
    }

    public int getActivityCount()
    {
        return activityCount;
    }

    public ExpandableMenuItemModel setActivityCount(int activeCount)
    {
        // Clamped to 0 through 999: for example 1500 is stored as 999 and -4 as 0.
        this.activityCount = MathUtil.clamp(activeCount, 0, 999);

        //Deactivate/control others
        if (activeCount > 0)
        {
            // The raw argument is tested, but a positive argument always clamps to a positive
            // count, so the outcome is the same. These calls pass false and "", which trigger no
            // further clearing, so they never recurse back here.
            this.clearActivityBullet();
            this.clearActivityText();
        }
        return this;
    }

    public ExpandableMenuItemModel clearActivityCount()
    {
        // Goes through the setter with 0, which stores 0 and clears nothing else.
        this.setActivityCount(0);
        return this;
    }

    //Activity Bullet
    public boolean hasActivityBullet()
    {
        return activityBullet;
    }

    public ExpandableMenuItemModel setActivityBullet(boolean activityBullet)
    {
        this.activityBullet = activityBullet;

        //Deactivate/control others
        if (activityBullet)
        {
            // Turning the bullet on removes the count and the text; setting it to false leaves
            // them untouched.
            this.clearActivityCount();
            this.clearActivityText();
        }

        return this;
    }

    public ExpandableMenuItemModel clearActivityBullet()
    {
        this.setActivityBullet(false);
        return this;
    }

    //Activity text
    public boolean hasActivityText()
    {
        return StringUtils.isNotBlank(activityText);
    }

    public String getActivityText()
    {
        return activityText;
    }

    public ExpandableMenuItemModel setActivityText(String activityText)
    {
        this.activityText = activityText;

        //Deactivate/control others
        if (StringUtils.isNotBlank(activityText))
        {
            // Only non-blank text clears the others, so clearActivityText, which passes "", does
            // not undo a count or bullet set just before.
            this.clearActivityCount();
            this.clearActivityBullet();
        }
        return this;
    }

    public ExpandableMenuItemModel clearActivityText()
    {
        return this.setActivityText("");
    }

    public int getActivityItemBackgroundColor()
    {
        return activityItemBackgroundColor;
    }

    public ExpandableMenuItemModel setActivityItemBackgroundColor(int activityItemBackgroundColor)
    {
        this.activityItemBackgroundColor = activityItemBackgroundColor;
        return this;
    }

    //Selection details
    public boolean hasSelectionBar()
    {
        return selectionBar;
    }

    public ExpandableMenuItemModel showSelectionBar(boolean selectionBar)
    {
        this.selectionBar = selectionBar;
        return this;
    }

    public boolean isSelected()
    {
        return mSelected;
    }

    public ExpandableMenuItemModel toggleSelected(boolean selected)
    {
        mSelected = selected;
        return this;
    }
    //endregion

    //region Coach Mark
    public boolean hasCoachMark()
    {
        return coachMark;
    }

    public ExpandableMenuItemModel setHasCoachMark(boolean coachMark)
    {
        this.coachMark = coachMark;
        return this;
    }
    //endregion
}
