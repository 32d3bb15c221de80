/*
 * Keeps a title text and an avatar url, both starting as empty strings. Each has a check that is
 * false for null, empty or whitespace, so a view can hide either part on its own; setters return
 * this so calls chain.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.models.component.BaseComponentModel;

import org.apache.commons.lang3.StringUtils;

/**
 * A title with an avatar beside it, such as a network's name and logo.
 */
public class ShotgunTitleModel extends BaseComponentModel<ShotgunTitleModel>
{
    private String titleText = "";
    private String avatarUrl = "";

    public boolean hasTitleText()
    {
        return StringUtils.isNotBlank(titleText);
    }

    public String getTitleText()
    {
        return titleText;
    }

    public ShotgunTitleModel setTitleText(String titleText)
    {
        this.titleText = titleText;
        return this;
    }

    public boolean hasAvatar()
    {
        return StringUtils.isNotBlank(avatarUrl);
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public ShotgunTitleModel setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        return this;
    }
}
