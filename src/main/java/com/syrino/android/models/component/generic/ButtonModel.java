/*
 * Holds a button's title text and an integer size, starting with an empty title and size 1;
 * setters return the instance for chaining.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class ButtonModel extends BaseComponentModel<ButtonModel>
{
    private String mTitle  = "";
    private int mSize = 1;

    public boolean hasTitle()
    {
        // A null, empty or whitespace-only title counts as no title.
        return StringUtils.isNotBlank(mTitle);
    }

    public String getTitle()
    {
        return mTitle;
    }

    public ButtonModel setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    public ButtonModel setTitle(int resourceID)
    {
        // Resolves the resource ID to text through StringUtil.getString and stores it via the
        // String overload.
        return this.setTitle(StringUtil.getString(resourceID));
    }

    // Size
    public ButtonModel setSize(int size)
    {
        mSize = size;
        return this;
    }

    public int getSize()
    {
        return mSize;
    }
}
