/*
 * Adapts a MemberData record to the mention library's Mentionable interface, so a member can be
 * suggested and inserted into text. The full name is computed once in the constructor and serves
 * as the display text, the suggestion text and the source of the suggestion id. Parceling goes
 * through Java serialization: writeToParcel writes the whole object as a Serializable and CREATOR
 * reads it back with a cast. As a result, the non-transient mData field must itself be
 * serializable.
 */
package com.syrino.android.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.MemberUtil;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class MemberMention implements Mentionable, Serializable
{
    private MemberData mData;
    private String mFullName;

    public static MemberMention empty()
    {
        // Builds a mention around a blank MemberData, so its name comes from MemberUtil applied to
        // empty fields.
        return new MemberMention(new MemberData());
    }

    public MemberMention(MemberData member)
    {
        mData = member;
        // The name is cached, so later changes to mData do not show up in display or suggestion
        // text.
        mFullName = MemberUtil.getFullName(mData);
    }

    /**************************************************************************
     * Mentionable implementation                                            *
     *************************************************************************/

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode)
    {
        switch (mode)
        {
            case FULL:
                return mFullName;
            case PARTIAL:
                return mData.firstName;
        }

        // Display modes other than FULL and PARTIAL show no text.
        return "";
    }

    @Override
    public MentionDeleteStyle getDeleteStyle()
    {
        // A member without a last name is deleted as a whole mention in one step; otherwise
        // deletion can remove part of the name.
        return StringUtils.isBlank(mData.lastName) ? MentionDeleteStyle.FULL_DELETE : MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int getSuggestibleId()
    {
        // The id is the hash of the full name, so two members with the same full name get the same
        // suggestion id.
        return mFullName.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText()
    {
        return mFullName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MemberMention> CREATOR = new Parcelable.Creator<MemberMention>()
    {
        @Override
        public MemberMention createFromParcel(Parcel in)
        {
            return readFromParcel(in);
        }

        @Override
        public MemberMention[] newArray(int size)
        {
            return newMemberMentionArray(size);
        }

        public MemberMention readFromParcel(Parcel parcel)
        {
            return (MemberMention)parcel.readSerializable();
        }

        public MemberMention[] newMemberMentionArray(int size)
        {
            return new MemberMention[size];
        }
    };

    public long getMemberId()
    {
        return mData.id;
    }

    public String getAvatarUrl()
    {
        return mData.avatarUrl;
    }

    public String getFullName()
    {
        return mFullName;
    }
}
