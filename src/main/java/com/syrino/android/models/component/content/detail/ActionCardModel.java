/*
 * Describes an action card with an optional picture, title, subtitle, button and divider, all set
 * through chainable setters. The picture is held as a type tag plus one slot per kind. Each
 * picture setter fills its slot and switches the tag, so the last one called decides which picture
 * is shown. Text parts count as present only when they are not blank. The button is present when
 * it has text, an image, or both. setStateLessonCompleted applies a preset for a finished lesson.
 */
package com.syrino.android.models.component.content.detail;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.CourseHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

public class ActionCardModel extends BaseComponentModel<ActionCardModel>
{
    /**
     * Source-retained int constants used as the picture type tag, where NONE means no picture.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureType
    {
        int NONE = 0;
        int SERVER_IMAGE = 1;
        int RESOURCE_IMAGE = 2;
        int EMOJI = 3;
    }

    // Picture
    private @PictureType int pictureType = PictureType.NONE;
    private String pictureEmoji;
    private String pictureUrl;
    private int pictureResId;

    // Text
    private String titleText = "";
    private Integer unusedInteger = null;
    private String subTitleText = "";

    // Button
    private String buttonText = "";
    /**
     * Null means no button image; the field is boxed so that absence can be told apart from any
     * resource id.
     */
    private Integer buttonImage = null;

    // Divider
    private boolean hasDivider = true;

    /**
     * Clears the picture and button and sets the title from CourseHelper for the given lesson. The
     * subtitle and divider keep whatever values they had.
     */
    public ActionCardModel setStateLessonCompleted(long lessonId, FeedCard card, PostData lesson)
    {
        removePicture();

        setTitleText(CourseHelper.getActionCardTitle(lessonId, card, lesson));
        removeButton();

        return this;
    }

    // Picture
    public boolean hasPicture()
    {
        // Reads only the tag, so leftover values in the slots do not matter once it is NONE.
        return pictureType != PictureType.NONE;
    }

    public @PictureType int getPictureType()
    {
        return pictureType;
    }

    public String getPictureEmoji()
    {
        return pictureEmoji;
    }

    public String getPictureUrl()
    {
        return pictureUrl;
    }

    public int getPictureResId()
    {
        return pictureResId;
    }

    public ActionCardModel setPictureEmoji(String emoji)
    {
        pictureEmoji = emoji;
        pictureType = PictureType.EMOJI;
        return this;
    }

    /**
     * Resolves the string resource through StringUtil.getStringTemplate and stores the result as
     * the emoji text.
     */
    public ActionCardModel setPictureEmoji(int stringResId)
    {
        return setPictureEmoji(StringUtil.getStringTemplate(stringResId));
    }

    public ActionCardModel setPictureUrl(String url)
    {
        pictureUrl = url;
        pictureType = PictureType.SERVER_IMAGE;
        return this;
    }

    public ActionCardModel setPictureResId(int resId)
    {
        pictureResId = resId;
        pictureType = PictureType.RESOURCE_IMAGE;
        return this;
    }

    /**
     * Only resets the tag. The emoji, URL and resource id slots keep their old values, but
     * hasPicture ignores them.
     */
    public ActionCardModel removePicture()
    {
        pictureType = PictureType.NONE;
        return this;
    }

    // Title
    public boolean hasTitleText()
    {
        return StringUtils.isNotBlank(titleText);
    }

    public String getTitleText()
    {
        return titleText;
    }

    public ActionCardModel setTitleText(String title)
    {
        titleText = title;
        return this;
    }

    // Subtitle
    public boolean hasSubTitleText()
    {
        return StringUtils.isNotBlank(subTitleText);
    }

    public String getSubTitleText()
    {
        return subTitleText;
    }

    public ActionCardModel setSubTitleText(String subTitle)
    {
        subTitleText = subTitle;
        return this;
    }

    public ActionCardModel removeSubtitle()
    {
        subTitleText = "";
        return this;
    }

    // Button
    public boolean hasButton()
    {
        // Example: blank text with an image set still counts as a button.
        return hasButtonText() || hasButtonImage();
    }

    public boolean hasButtonText()
    {
        return StringUtils.isNotBlank(buttonText);
    }

    public boolean hasButtonImage()
    {
        return buttonImage != null;
    }

    public String getButtonText()
    {
        return buttonText;
    }

    public Integer getButtonImage()
    {
        return buttonImage;
    }

    public ActionCardModel setButtonText(String buttonText)
    {
        this.buttonText = buttonText;
        return this;
    }

    /**
     * Resolves the resource to text before storing it, so hasButtonText tests the resolved string.
     */
    public ActionCardModel setButtonText(int stringResId)
    {
        return setButtonText(StringUtil.getString(stringResId));
    }

    public ActionCardModel setButtonImage(int imageResId)
    {
        this.buttonImage = imageResId;
        return this;
    }

    /**
     * Clears both parts, so hasButton becomes false.
     */
    public ActionCardModel removeButton()
    {
        buttonText = "";
        buttonImage = null;
        return this;
    }

    // Divider
    public boolean hasDivider()
    {
        return hasDivider;
    }

    /**
     * The divider is shown by default until this is called with false.
     */
    public ActionCardModel setHasDivider(boolean hasDivider)
    {
        this.hasDivider = hasDivider;
        return this;
    }
}
