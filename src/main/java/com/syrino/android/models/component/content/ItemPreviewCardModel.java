/*
 * Holds the display values for a preview card: image, title, plain and HTML body text, a count
 * with its own visibility flag, info text, an optional side bar colour and two optional badges.
 * Values are set through chainable setters, and the view checks each has-method before binding.
 * Text checks treat null, empty or whitespace-only strings as absent. Object fields count as
 * present once they are non-null.
 */
package com.syrino.android.models.component.content;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.view.BadgeModel;

import org.apache.commons.lang3.StringUtils;

public class ItemPreviewCardModel extends BaseComponentModel<ItemPreviewCardModel>
{
    private String imageUrl;
    private String title;
    private String contentText;
    private String contentHtmlText;
    private int indicatorNumber;
    private boolean showIndicator;
    private String infoText;
    /**
     * Boxed so that null can mean no side bar. The setter takes a plain int, so once a colour is
     * set it cannot be returned to null through this class.
     */
    private Integer sideBarColor;
    private BadgeModel infoBadge;
    private BadgeModel membershipBadge;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public ItemPreviewCardModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean hasTitle()
    {
        return StringUtils.isNotBlank(title);
    }

    public String getTitle()
    {
        return title;
    }

    public ItemPreviewCardModel setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public boolean hasContentText()
    {
        return StringUtils.isNotBlank(contentText);
    }

    public String getContentText()
    {
        return contentText;
    }

    public ItemPreviewCardModel setContentText(String contentText)
    {
        this.contentText = contentText;
        return this;
    }

    public boolean hasContentHtmlText()
    {
        return StringUtils.isNotBlank(contentHtmlText);
    }

    public String getContentHtmlText()
    {
        return contentHtmlText;
    }

    public ItemPreviewCardModel setContentHtmlText(String contentHtmlText)
    {
        this.contentHtmlText = contentHtmlText;
        return this;
    }

    /**
     * Only a positive count counts as present. This is independent of the showIndicator flag,
     * which the caller sets separately.
     */
    public boolean hasIndicatorNumber()
    {
        return indicatorNumber > 0;
    }

    public int getIndicatorNumber()
    {
        return indicatorNumber;
    }

    public ItemPreviewCardModel setIndicatorNumber(int indicatorNumber)
    {
        this.indicatorNumber = indicatorNumber;
        return this;
    }

    public boolean hasIndicator()
    {
        return showIndicator;
    }

    public ItemPreviewCardModel setShowIndicator(boolean showIndicator)
    {
        this.showIndicator = showIndicator;
        return this;
    }

    public boolean hasInfoText()
    {
        return StringUtils.isNotBlank(infoText);
    }

    public String getInfoText()
    {
        return infoText;
    }

    public ItemPreviewCardModel setInfoText(String infoText)
    {
        this.infoText = infoText;
        return this;
    }

    public boolean hasSideBar()
    {
        return sideBarColor != null;
    }

    /**
     * Unboxes the stored Integer, so callers must check hasSideBar first; while no colour is set,
     * this throws a NullPointerException.
     */
    public int getSideBarColor()
    {
        return sideBarColor;
    }

    public ItemPreviewCardModel setSideBarColor(int sideBarColor)
    {
        this.sideBarColor = sideBarColor;
        return this;
    }

    /**
     * Badges are optional, and a null value means the badge is not shown.
     */
    public boolean hasInfoBadge()
    {
        return infoBadge != null;
    }

    public BadgeModel getInfoBadge()
    {
        return infoBadge;
    }

    public ItemPreviewCardModel setInfoBadge(BadgeModel infoBadge)
    {
        this.infoBadge = infoBadge;
        return this;
    }

    public boolean hasMembershipBadge()
    {
        return membershipBadge != null;
    }

    public BadgeModel getMembershipBadge()
    {
        return membershipBadge;
    }

    public ItemPreviewCardModel setMembershipBadge(BadgeModel membershipBadge)
    {
        this.membershipBadge = membershipBadge;
        return this;
    }
}
