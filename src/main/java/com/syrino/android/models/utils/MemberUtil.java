package com.syrino.android.models.utils;

import com.syrino.android.models.json.data.PersonThinData;

/**
 * How a member's names and segment read on screen. A null member reads as empty text.
 */
public final class MemberUtil
{
    private MemberUtil()
    {
    }

    public static String getFullName(PersonThinData member)
    {
        return member == null ? "" : member.getFullName();
    }

    public static String getFirstName(PersonThinData member)
    {
        return member == null ? "" : StringUtil.getNonNullString(member.firstName).trim();
    }

    public static String getLastName(PersonThinData member)
    {
        return member == null ? "" : StringUtil.getNonNullString(member.lastName).trim();
    }

    public static boolean isHost(PersonThinData member)
    {
        return member != null && "host".equals(member.role);
    }

    public static boolean hasSegment(PersonThinData member)
    {
        return !getSegmentTitle(member).trim().isEmpty();
    }

    public static String getSegmentTitle(PersonThinData member)
    {
        if (member == null || member.segment == null) return "";
        return StringUtil.getNonNullString(member.segment.title);
    }

    /**
     * A host is named by the given host label (a course's instructor name) in place of their
     * segment.
     */
    public static String getSegmentTitle(PersonThinData member, String hostLabel)
    {
        return isHost(member) ? StringUtil.getNonNullString(hostLabel) : getSegmentTitle(member);
    }
}
