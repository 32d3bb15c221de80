/*
 * Stores a title and a subtitle that start as empty strings. hasTitle and hasSubTitle report
 * whether each holds more than whitespace, so either line can be hidden on its own; setters return
 * this so calls chain.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import org.apache.commons.lang3.StringUtils;

/**
 * A title with a subtitle below it.
 */
public class StackedTitleModel extends BaseComponentModel<StackedTitleModel>
{
    private String title = "";
    private String subTitle = "";

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public StackedTitleModel setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public boolean hasSubTitle()
    {
        return StringUtils.isNotBlank(subTitle);
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public StackedTitleModel setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
        return this;
    }
}
