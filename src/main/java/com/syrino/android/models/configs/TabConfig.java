/*
 * Describes one tab: the fragment class it shows, an icon given either as a drawable resource or
 * as a URL, an icon size dimension resource and a tab id. Each constructor sets only one icon
 * source, leaving the other at 0 or null; isIconUrlAvailable tells callers which one to use,
 * treating a blank URL as absent.
 */
package com.syrino.android.models.configs;

import org.apache.commons.lang3.StringUtils;

public class TabConfig
{
    private Class fragmentClass;
    private int iconDrawableResId;
    private String iconUrl;
    private int iconSizeDimenResId;
    private int tabId;

    public TabConfig(Class fragmentClass, String url, int iconSizeDimenResId, int id)
    {
        this.fragmentClass = fragmentClass;
        this.iconUrl = url;
        this.iconSizeDimenResId = iconSizeDimenResId;
        this.tabId = id;
    }

    public TabConfig(Class fragmentClass, int iconDrawableResId, int iconSizeDimenResId, int id)
    {
        this.fragmentClass = fragmentClass;
        this.iconDrawableResId = iconDrawableResId;
        this.iconSizeDimenResId = iconSizeDimenResId;
        this.tabId = id;
    }

    public boolean isIconUrlAvailable()
    {
        return StringUtils.isNotBlank(this.iconUrl);
    }

    public Class getFragmentClass()
    {
        return fragmentClass;
    }

    public int getIconDrawableResId()
    {
        return iconDrawableResId;
    }

    public int getIconSizeDimenResId()
    {
        return iconSizeDimenResId;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    /**
     * The tag is the fragment class's simple name, or an empty string when the class is null, so
     * two tabs built with the same fragment class share one tag.
     */
    public String getTag()
    {
        return fragmentClass != null ? fragmentClass.getSimpleName() : "";
    }

    public int getTabId()
    {
        return tabId;
    }
}
