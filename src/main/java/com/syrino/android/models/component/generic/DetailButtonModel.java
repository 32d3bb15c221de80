/*
 * Holds the contents of a detail button: a title, an info text with its own background color, a
 * content text and optional left and right icons given as drawable resource IDs. Text setters with
 * int overloads resolve resources through StringUtil.getString, and the color setters all end in
 * the int overload, converting from a string or a color resource first. Every setter returns the
 * instance for chaining.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

public class DetailButtonModel extends BaseComponentModel<DetailButtonModel>
{
    private       String  titleText               = "";
    private       String  infoText                = "";
    private       String  contentText             = "";
    /**
     * Resolved through ViewHelper when the model is constructed, so the default is the transparent
     * color resource.
     */
    private       int     infoTextBackgroundColor = ViewHelper.getColor(R.color.transparent);
    /**
     * Null means no icon; the has-methods test for null.
     */
    private       Integer leftIconResId           = null;
    private       Integer rightIconResId          = null;

    public boolean hasTitleText()
    {
        return StringUtils.isNotBlank(titleText);
    }

    public String getTitleText()
    {
        // Returns "" for a null or blank title, so callers never receive null here.
        return StringUtils.isBlank(titleText) ? "" : titleText;
    }

    public DetailButtonModel setTitleText(String titleText)
    {
        this.titleText = titleText;
        return this;
    }

    public DetailButtonModel setTitleText(int resourceID)
    {
        return this.setTitleText(StringUtil.getString(resourceID));
    }

    public boolean hasInfoText()
    {
        return StringUtils.isNotBlank(infoText);
    }

    public String getInfoText()
    {
        return infoText;
    }

    public DetailButtonModel setInfoText(String infoText)
    {
        this.infoText = infoText;
        return this;
    }

    public int getInfoTextBackgroundColor()
    {
        return infoTextBackgroundColor;
    }

    public DetailButtonModel setInfoTextBackgroundColor(int color)
    {
        this.infoTextBackgroundColor = color;
        return this;
    }

    //region Colors
    public DetailButtonModel setInfoTextBackgroundColor(String color)
    {
        // Parses the color string with ViewHelper.parseColor, handing it the transparent color as
        // the second argument.
        return this.setInfoTextBackgroundColor(ViewHelper.parseColor(color, ViewHelper.getColor(R.color.transparent)));
    }

    public DetailButtonModel setInfoTextBackgroundColorResource(int resourceId)
    {
        return this.setInfoTextBackgroundColor(ViewHelper.getColor(resourceId));
    }
    //endregion

    public String getContentText()
    {
        return contentText;
    }

    public DetailButtonModel setContentText(String contentText)
    {
        this.contentText = contentText;
        return this;
    }

    public DetailButtonModel setContentText(int resourceID)
    {
        return this.setContentText(StringUtil.getString(resourceID));
    }

    public boolean hasLeftIcon()
    {
        return leftIconResId != null;
    }

    public boolean hasRightIcon()
    {
        return rightIconResId != null;
    }

    /**
     * Unboxes the Integer, so call it only after hasLeftIcon returns true; with no icon set it
     * throws NullPointerException. The same holds for getRightIconResId.
     */
    public int getLeftIconResId()
    {
        return leftIconResId;
    }

    public int getRightIconResId()
    {
        return rightIconResId;
    }

    public DetailButtonModel setLeftIconResId(int resourceID)
    {
        this.leftIconResId = resourceID;
        return this;
    }

    public DetailButtonModel setRightIconArrow()
    {
        // Shortcut that sets the right icon to the forward chevron drawable; setRightIconEdit does
        // the same with the pencil drawable.
        return this.setRightIconResId(R.drawable.chevron_forward_16);
    }

    public DetailButtonModel setRightIconEdit()
    {
        return this.setRightIconResId(R.drawable.pencil_16);
    }

    public DetailButtonModel setRightIconResId(int resourceID)
    {
        this.rightIconResId = resourceID;
        return this;
    }
}
