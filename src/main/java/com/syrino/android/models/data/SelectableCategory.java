/*
 * Wraps one category choice from onboarding data with a selection flag and, for the entry whose id
 * is "custom", text typed by the user. getId reads data.id directly, while the custom check uses
 * the mId copy taken in the constructor.
 */
package com.syrino.android.models.data;

import com.syrino.android.models.json.data.SelectableCategoryData;

public class SelectableCategory
{
    private transient SelectableCategoryData data;
    private String mId;
    private String mTitle;
    private String mValue;
    private boolean selected;

    public SelectableCategory(SelectableCategoryData data)
    {
        this.data = data;
        mId = data.id;
        mTitle = data.text;
    }

    public String getId()
    {
        return data.id;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getValue()
    {
        // A custom category returns the typed text, which is null until setValue is called; any
        // other category returns its title.
        return isCustom() ? mValue : mTitle;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public boolean isCustom()
    {
        return "custom".equals(mId);
    }

    public void setValue(String value)
    {
        mValue = value;
    }

    public void toggleSelection()
    {
        selected = !selected;
    }
}
