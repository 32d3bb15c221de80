/*
 * Holds the display state for a course progress card: an image URL, a play-icon flag, four text
 * fields, a progress value and an expanded flag. Each setter returns the model itself, so calls
 * can be chained. Each int overload resolves a resource through StringUtil.getStringTemplate and
 * then calls the matching String setter. The has* text checks use StringUtils.isNotBlank, so null,
 * empty and whitespace-only values all count as absent.
 */
package com.syrino.android.models.component.content.feed;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.utils.StringUtil;

import org.apache.commons.lang3.StringUtils;

public class CourseProgressCardModel extends BaseComponentModel<CourseProgressCardModel>
{
    /**
     * Text fields start as empty strings, so getters return "" until a value is set. A setter may
     * still store null, which the has* checks treat as blank.
     */
    private String  imageUrl     = "";
    /**
     * Starts off. hasPlayIcon reports only this flag and does not look at imageUrl.
     */
    private boolean showPlayIcon = false;
    private String  contextText  = "";
    private String  titleText    = "";
    private String  subtitleText = "";
    private String  buttonText   = "";
    /**
     * Boxed so clearProgress can store null. It starts at 0, so hasProgress is true until
     * clearProgress runs.
     */
    private Integer progress     = 0;
    private boolean expanded     = false;

    public boolean hasImageUrl()           {return StringUtils.isNotBlank(this.imageUrl);}
    public String  getImageUrl()           {return this.imageUrl;}
    public CourseProgressCardModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean hasPlayIcon()         {return this.showPlayIcon;}
    public CourseProgressCardModel setShowPlayIcon(boolean show)
    {
        this.showPlayIcon = show;
        return this;
    }

    public boolean hasContextText()        {return StringUtils.isNotBlank(this.contextText);}
    public String  getContextText()        {return this.contextText;}
    public CourseProgressCardModel setContextText(String contextText)
    {
        this.contextText = contextText;
        return this;
    }

    public CourseProgressCardModel setContextText(int textResId)
    {
        return this.setContextText(StringUtil.getStringTemplate(textResId));
    }

    public boolean hasTitleText()          {return StringUtils.isNotBlank(this.titleText);}
    public String  getTitleText()          {return this.titleText;}
    public CourseProgressCardModel setTitleText(String titleText)
    {
        this.titleText = titleText;
        return this;
    }

    public CourseProgressCardModel setTitleText(int titleRes)
    {
        return this.setTitleText(StringUtil.getStringTemplate(titleRes));
    }

    public boolean hasSubtitleText()       {return StringUtils.isNotBlank(this.subtitleText);}
    public String  getSubtitleText()       {return this.subtitleText;}
    public CourseProgressCardModel setSubtitleText(String subtitleText)
    {
        this.subtitleText = subtitleText;
        return this;
    }

    public CourseProgressCardModel setSubtitleText(int subtitleRes)
    {
        return this.setSubtitleText(StringUtil.getStringTemplate(subtitleRes));
    }

    public boolean hasButtonText()         {return StringUtils.isNotBlank(this.buttonText);}
    public String  getButtonText()         {return this.buttonText;}
    public CourseProgressCardModel setButtonText(String buttonText)
    {
        this.buttonText = buttonText;
        return this;
    }

    public CourseProgressCardModel setButtonText(int buttonRes)
    {
        return this.setButtonText(StringUtil.getStringTemplate(buttonRes));
    }

    public boolean hasProgress()           {return this.progress != null;}
    /**
     * Unboxes progress, so after clearProgress this throws NullPointerException. Check hasProgress
     * first.
     */
    public int getProgress()               {return this.progress;}

    public CourseProgressCardModel setProgress(int progress)
    {
        this.progress = progress;
        return this;
    }

    /**
     * After this call hasProgress returns false. A later setProgress makes it true again.
     */
    public CourseProgressCardModel clearProgress()
    {
        this.progress = null;
        return this;
    }

    public boolean isExpanded()            {return expanded;}
    public CourseProgressCardModel setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        return this;
    }

    /**
     * markExpanded and markCollapsed are shorthands for setExpanded(true) and setExpanded(false).
     */
    public CourseProgressCardModel markExpanded()  {return this.setExpanded(true);}
    public CourseProgressCardModel markCollapsed() {return this.setExpanded(false);}
}
