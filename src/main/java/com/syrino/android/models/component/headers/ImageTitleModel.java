/*
 * Holds the display data for a header with an image, title, optional context line, badge, avatar
 * and play icon, built up through chained setters that each return this. The has methods treat
 * null, empty and whitespace-only strings alike as absent, while the badge counts as present
 * whenever it is non-null. Image height starts from a dimension resource read when the object is
 * created, and can be overwritten directly or computed from a width and an aspect ratio, whichever
 * setter runs last winning.
 */
package com.syrino.android.models.component.headers;

import com.syrino.android.R;
import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.constants.AspectRatio;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.views.utils.ViewHelper;

import org.apache.commons.lang3.StringUtils;

public class ImageTitleModel extends BaseComponentModel<ImageTitleModel>
{
    private String context;
    private String mTitle;
    private BadgeModel badge;
    private String imageUrl;
    private String avatarUrl;
    /**
     * Read through ViewHelper as each instance is created, so building this model needs that
     * resource lookup to be available at that point.
     */
    private int imageHeight = ViewHelper.getDimen(R.dimen.pixel_130dp);
    private boolean playIconVisible = false;

    public boolean hasContext()
    {
        return StringUtils.isNotBlank(context);
    }

    public String getContext()
    {
        return context;
    }

    public ImageTitleModel setContext(String context)
    {
        this.context = context;
        return this;
    }

    /**
     * Resolves the resource id through StringUtil.getStringTemplate and stores the result as a
     * plain string, so getContext later returns the resolved text, not the id; setTitle(int) works
     * the same way.
     */
    public ImageTitleModel setContext(int stringResId)
    {
        return this.setContext(StringUtil.getStringTemplate(stringResId));
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(mTitle);
    }

    public String getTitle()
    {
        return mTitle;
    }

    public ImageTitleModel setTitle(String title)
    {
        mTitle = title;
        return this;
    }

    public ImageTitleModel setTitle(int stringResId)
    {
        return this.setTitle(StringUtil.getStringTemplate(stringResId));
    }

    public boolean hasBadge()
    {
        return badge != null;
    }

    public BadgeModel getBadge()
    {
        return badge;
    }

    public ImageTitleModel setBadge(BadgeModel badge)
    {
        this.badge = badge;
        return this;
    }

    public boolean hasImageUrl()
    {
        return StringUtils.isNotBlank(imageUrl);
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public ImageTitleModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getImageHeight()
    {
        return imageHeight;
    }

    public ImageTitleModel setImageHeight(int imageHeight)
    {
        this.imageHeight = imageHeight;
        return this;
    }

    /**
     * aspectRatio is a key passed to AspectRatio.getRatio, not the ratio itself; the resolved
     * ratio and the width go to MathUtil, and the result replaces any earlier height.
     */
    public ImageTitleModel setImageHeightWithRatio(int aspectRatio, int width)
    {
        this.imageHeight = MathUtil.getHeightFromAspectRatio(width, AspectRatio.Companion.getRatio(aspectRatio));
        return this;
    }

    public boolean hasAvatarUrl()
    {
        return StringUtils.isNotBlank(avatarUrl);
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public ImageTitleModel setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public boolean hasPlayIcon()
    {
        return playIconVisible;
    }

    /**
     * Sole source for hasPlayIcon, which stays false until this is called with true.
     */
    public ImageTitleModel showPlayIcon(boolean visible)
    {
        this.playIconVisible = visible;
        return this;
    }
}
