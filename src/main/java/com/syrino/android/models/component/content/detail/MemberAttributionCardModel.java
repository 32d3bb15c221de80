/*
 * Builds the display values for a member attribution card: avatar, name, segment title and short
 * bio. It also records whether actions apply and whether the current user already follows the
 * member. updateFromMember derives all of these from a member and the current user, and
 * createFromMember runs it on a new instance. Text checks treat null, empty or whitespace-only
 * values as absent.
 */
package com.syrino.android.models.component.content.detail;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;

import org.apache.commons.lang3.StringUtils;

public class MemberAttributionCardModel extends BaseComponentModel<MemberAttributionCardModel>
{
    private String avatarUrl;
    private String mName;
    private String segment;
    private String bio;
    /**
     * The member last passed to updateFromMember. Whether actions are available depends on this
     * being set.
     */
    private MemberData memberObject;
    private boolean showActions;
    private boolean following;

    public static MemberAttributionCardModel createFromMember(MemberData member)
    {
        return new MemberAttributionCardModel()
                .updateFromMember(member);
    }

    public boolean hasMemberObject()
    {
        return memberObject != null;
    }

    public MemberData getMemberObject()
    {
        return memberObject;
    }

    /**
     * member must be non-null, since its fields are read directly. Actions are switched off when
     * the member is the current user. The following state is read from the current user at call
     * time and stays fixed until this runs again or setFollowing is called.
     */
    public MemberAttributionCardModel updateFromMember(MemberData member)
    {
        memberObject = member;
        setAvatarUrl(member.avatarUrl);
        setName(MemberUtil.getFullName(member));
        setSegment(MemberUtil.getSegmentTitle(member));
        setBio(member.miniBio);
        showActions(!User.current().isSelf(member));
        setFollowing(User.current().hasFollowedMember(member));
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

    public MemberAttributionCardModel setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getName()
    {
        return mName;
    }

    public MemberAttributionCardModel setName(String name)
    {
        this.mName = name;
        return this;
    }

    public boolean hasSegment()
    {
        return StringUtils.isNotBlank(segment);
    }

    public String getSegment()
    {
        return segment;
    }

    public MemberAttributionCardModel setSegment(String segment)
    {
        this.segment = segment;
        return this;
    }

    public boolean hasBio()
    {
        return StringUtils.isNotBlank(bio);
    }

    public String getBio()
    {
        return bio;
    }

    public MemberAttributionCardModel setBio(String bio)
    {
        this.bio = bio;
        return this;
    }

    /**
     * Both conditions are required. A model filled only through setters, with showActions true but
     * no member, reports no actions.
     */
    public boolean hasActions()
    {
        return showActions && hasMemberObject();
    }

    public MemberAttributionCardModel showActions(boolean showActions)
    {
        this.showActions = showActions;
        return this;
    }

    public boolean isFollowing()
    {
        return following;
    }

    public MemberAttributionCardModel setFollowing(boolean following)
    {
        this.following = following;
        return this;
    }
}
