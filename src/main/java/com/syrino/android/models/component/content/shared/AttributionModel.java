/*
 * Builds the data for an attribution row (up to three avatar URLs, a title, a subtitle, a style
 * and the member) from a feed card, a comment, or a member with a space. Each static factory
 * creates an empty model and calls the matching update method. Every update method sets the
 * member, the first avatar, and a full-name title, then takes the subtitle from a source that
 * depends on the input. Only updateFromCard installs a click handler, and only updateFromComment
 * picks a style; the other paths keep the current style, which is FEED_LIGHT by default.
 */
package com.syrino.android.models.component.content.shared;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.FeedCard;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.content.Comment;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.fragments.profile.ProfileFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AttributionModel extends BaseComponentModel<AttributionModel>
{
    /**
     * Style constants kept only in source. Values fall into families: 10s for feed, 20s for
     * detail, 30s for comments, and 7 for member lists. Nothing in this class checks that a passed
     * value is one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int FEED_LIGHT             = 10;
        int FEED_DARK              = 11;
        int DETAIL_LIGHT           = 20;
        int DETAIL_LIGHT_NO_MARGINS = 21;
        int DETAIL_DARK            = 22;
        int MEMBER_LIST            = 7;
        int COMMENT_LIGHT          = 30;
        int COMMENT_DARK           = 31;
    }

    private int              mStyle = Style.FEED_LIGHT;
    private String           titleText = "";
    private String           subTitleText = "";
    /**
     * The image URLs start as null, unlike the text fields. The has*Image checks treat null as
     * absent.
     */
    private String           imageUrl;
    private String           secondImageUrl;
    private String           thirdImageUrl;
    /**
     * Written only through the private setMemberObject, so it stays null until one of the update
     * methods has run.
     */
    private MemberData       memberObject;

    /**
     * Optional. signalSubtitleClick hands this model to it through MNCallback.safeInvoke.
     */
    private MNConsumer<AttributionModel> subtitleClickListener;

    public static AttributionModel createFromCard(FeedCard card)
    {
        return new AttributionModel().updateFromCard(card);
    }

    public static AttributionModel createFromComment(Comment comment)
    {
        return new AttributionModel().updateFromComment(comment);
    }

    public static AttributionModel createFromMember(MemberData claimedRewardHistoryEntry,
                                                    SpaceInfo space)
    {
        return new AttributionModel().updateFromMember(claimedRewardHistoryEntry, space);
    }

    /**
     * card.getAttributedUser() must return a member, because its avatarUrl is read directly. For
     * course lessons the subtitle is the course's singular instructor silo name; otherwise it is
     * the member's segment title. The second and third image URLs are left untouched.
     */
    public AttributionModel updateFromCard(FeedCard card)
    {
        MemberData memberObject = card.getAttributedUser();

        this.setMemberObject(memberObject);
        this.setImageUrl(memberObject.avatarUrl);
        this.setTitleText(MemberUtil.getFullName(memberObject));

        if (card.isCourseLesson())
        {
            this.setSubTitleText(CourseHelper.getInstructorSiloName(card.getCourseId(),
                                                                    StringUtil.SiloPart.SINGULAR));
        }
        else
        {
            this.setSubTitleText(MemberUtil.getSegmentTitle(memberObject));
        }

        // The lambda captures this call's member, so the profile it opens is fixed here. Later
        // updateFromComment or updateFromMember calls do not replace this handler.
        this.setOnClickHandler(model -> openProfile(memberObject, model));

        return this;
    }

    /**
     * Opens a profile screen for the member's id.
     */
    private static void openProfile(MemberData memberData, AttributionModel model)
    {
        ProfileFragment.createForUser(memberData.id).show();
    }

    /**
     * comment.getCard() must be non-null. The subtitle comes from the comment's own creator
     * segment text, not from MemberUtil. Any contrast style other than 1 (for example 0 or 2)
     * selects COMMENT_LIGHT.
     */
    public AttributionModel updateFromComment(Comment comment)
    {
        MemberData memberObject = comment.getCreator();

        this.setMemberObject(memberObject);
        this.setImageUrl(memberObject.avatarUrl);
        this.setTitleText(MemberUtil.getFullName(memberObject));
        this.setSubTitleText(comment.getCreatorSegmentText());

        // Contrast style 1 is the dark variant
        if( comment.getCard().getContrastStyle() != 1 )
        {
            this.setStyle(Style.COMMENT_LIGHT);
        }
        else
        {
            this.setStyle(Style.COMMENT_DARK);
        }

        return this;
    }

    /**
     * For a course space, the segment title is built with the space's instructor silo name;
     * otherwise the default segment title is used. This path sets neither the style nor a click
     * handler.
     */
    public AttributionModel updateFromMember(MemberData member, SpaceInfo space)
    {
        this.setMemberObject(member);
        this.setImageUrl(member.avatarUrl);
        this.setTitleText(MemberUtil.getFullName(member));

        if (space.isCourse())
        {
            this.setSubTitleText(MemberUtil.getSegmentTitle(member, space.getInstructorSiloName()));
        }
        else
        {
            this.setSubTitleText(MemberUtil.getSegmentTitle(member));
        }

        return this;
    }

    public int getStyle()
    {
        return mStyle;
    }

    public AttributionModel setStyle(@Style int style)
    {
        mStyle = style;

        return this;
    }

    public AttributionModel setOnSubtitleClickListener(MNConsumer<AttributionModel> subtitleClickListener)
    {
        this.subtitleClickListener = subtitleClickListener;
        return this;
    }

    public void signalSubtitleClick()
    {
        MNCallback.safeInvoke(subtitleClickListener, this);
    }

    public boolean hasMemberObject()
    {
        return this.memberObject != null;
    }

    public MemberData getMemberObject()
    {
        return memberObject;
    }

    public boolean hasTitleText()
    {
        return StringUtils.isNotBlank(titleText);
    }

    public String getTitleText()
    {
        return titleText;
    }

    public AttributionModel setTitleText(String titleText)
    {
        this.titleText = titleText;
        return this;
    }

    /**
     * Unlike the other models' int overloads, these resolve through StringUtil.getString rather
     * than getStringTemplate.
     */
    public AttributionModel setTitleText(int textRes)
    {
        return this.setTitleText(StringUtil.getString(textRes));
    }

    public boolean hasSubTitleText()
    {
        return StringUtils.isNotBlank(subTitleText);
    }

    public String getSubTitleText()
    {
        return subTitleText;
    }

    public AttributionModel setSubTitleText(String subTitleText)
    {
        this.subTitleText = subTitleText;
        return this;
    }
    public AttributionModel setSubTitleText(int subTitleRes)
    {
        return this.setSubTitleText(StringUtil.getString(subTitleRes));
    }

    public boolean hasImage()
    {
        return StringUtils.isNotBlank(imageUrl);
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public AttributionModel setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
        return this;
    }

    public boolean hasSecondImage()
    {
        return StringUtils.isNotBlank(this.secondImageUrl);
    }

    public String getSecondImageUrl()
    {
        return secondImageUrl;
    }

    public AttributionModel setSecondImageUrl(String secondImageUrl)
    {
        this.secondImageUrl = secondImageUrl;
        return this;
    }

    public boolean hasThirdImage()
    {
        return StringUtils.isNotBlank(this.thirdImageUrl);
    }

    public String getThirdImage()
    {
        return thirdImageUrl;
    }

    public AttributionModel setThirdImageUrl(String thirdPopulatorAvatarUrl)
    {
        this.thirdImageUrl = thirdPopulatorAvatarUrl;
        return this;
    }

    /**
     * Fills the slots in order, capped at three. For example, five URLs set the first three and
     * ignore the rest. Two URLs set the first two slots and leave the third slot with its earlier
     * value. An empty list matches no case and changes nothing.
     */
    public AttributionModel setImageUrls(List<String> imageUrls)
    {
        switch (Math.min(3, imageUrls.size()))
        {
            case 1:
                this.setImageUrl(imageUrls.get(0));
                break;

            case 2:
                this.setImageUrl(imageUrls.get(0));
                this.setSecondImageUrl(imageUrls.get(1));
                break;

            case 3:
                this.setImageUrl(imageUrls.get(0));
                this.setSecondImageUrl(imageUrls.get(1));
                this.setThirdImageUrl(imageUrls.get(2));
                break;
        }

        return this;
    }

    /**
     * Private, so the member only changes together with the avatar and title inside an update
     * method.
     */
    private AttributionModel setMemberObject(MemberData memberObject)
    {
        this.memberObject = memberObject;
        return this;
    }
}
