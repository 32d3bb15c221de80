/*
 * Holds a checkbox's label, an optional description and its checked state. The label is either
 * plain text or HTML: setText stores plain text and clears the HTML and dark-background flags,
 * while setTextAsHtml sets the HTML flag and chooses the background flag, so whichever setter ran
 * last decides how the label is read. Setters return the instance so calls can be chained.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class CheckBoxModel extends BaseComponentModel<CheckBoxModel>
{
    private CharSequence mText;
    private boolean htmlText;
    private boolean darkBackground;
    private boolean supportHyperlinks;
    private String description;
    private boolean mChecked;

    public CheckBoxModel()
    {
        // Both strings start empty rather than null, so the has-checks and getters work before any
        // setter runs.
        mText = "";
        description = "";
    }

    public boolean hasText()
    {
        return StringUtils.isNotBlank(mText);
    }

    public CharSequence getText()
    {
        return mText;
    }

    public CheckBoxModel setText(CharSequence text)
    {
        mText = text;
        // Resets both flags so a label set after HTML text is no longer treated as HTML on a dark
        // background.
        this.htmlText = false;
        this.darkBackground = false;
        return this;
    }

    public CheckBoxModel setText(int resourceID)
    {
        // Resource text goes through StringUtil.getStringTemplate, not getString, and is stored as
        // plain text.
        return this.setText(StringUtil.getStringTemplate(resourceID));
    }

    public boolean isHtmlText()
    {
        return htmlText;
    }

    public boolean hasDarkBackground()
    {
        return this.darkBackground;
    }

    public CheckBoxModel setTextAsHtml(String text, boolean darkBackground)
    {
        mText = text;
        this.htmlText = true;
        this.darkBackground = darkBackground;
        return this;
    }

    public boolean supportsHyperlinks()
    {
        return supportHyperlinks;
    }

    public CheckBoxModel setSupportHyperlinks(boolean supportsHyperlinks)
    {
        this.supportHyperlinks = supportsHyperlinks;
        return this;
    }

    public boolean hasDescription()
    {
        return StringUtils.isNotBlank(description);
    }

    public String getDescription()
    {
        return description;
    }

    public CheckBoxModel setDescription(String description)
    {
        this.description = description;
        return this;
    }

    public CheckBoxModel setDescription(int resourceID)
    {
        return this.setDescription(StringUtil.getStringTemplate(resourceID));
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    /**
     * Sets the state to the given value; setChecked and setUnchecked are the fixed-value
     * shortcuts.
     */
    public CheckBoxModel toggleChecked(boolean checked)
    {
        mChecked = checked;
        return this;
    }

    public CheckBoxModel setChecked()
    {
        mChecked = true;
        return this;
    }

    public CheckBoxModel setUnchecked()
    {
        mChecked = false;
        return this;
    }
}
