package com.syrino.android.models.json.data;

import com.google.gson.annotations.SerializedName;

/**
 * A category a network's creator can pick while setting it up.
 */
public class SelectableCategoryData extends JsonData
{
    /** "custom" for the category the creator names themselves. */
    @SerializedName("id")
    public String id = "";

    @SerializedName("text")
    public String text = "";

    @SerializedName("is_custom")
    public boolean custom = false;

    /** Chosen by the creator; kept on the device only. */
    private transient boolean selected = false;

    /** What the creator typed for a custom category; kept on the device only. */
    private transient String value = "";

    @Override
    public boolean isEmpty()
    {
        return id == null || id.isEmpty();
    }

    public String getId()
    {
        return id;
    }

    public boolean isCustom()
    {
        return custom;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
