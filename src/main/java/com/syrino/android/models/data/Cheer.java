/*
 * Describes one entry of a cheer list. Entries built from a type code alone stand for a start
 * space, end space, cheer button or more button, while entries built from CheerData are members.
 */
package com.syrino.android.models.data;

import com.syrino.android.models.json.data.CheerData;
import com.syrino.android.models.json.data.MemberData;

public class Cheer {
    public static final int TYPE_START_SPACE = 0;
    public static final int TYPE_END_SPACE = 1;
    public static final int TYPE_CHEER_BUTTON = 2;
    public static final int TYPE_MORE_BUTTON = 3;
    public static final int TYPE_MEMBER = 4;

    private int mType;
    private CheerData cheerData;

    public Cheer(int type)
    {
        mType = type;
    }

    public Cheer(CheerData cheerData)
    {
        this.cheerData = cheerData;
        this.mType = TYPE_MEMBER;
    }

    public int getType()
    {
        return mType;
    }

    /**
     * Only member entries carry cheerData; for the others, or when its user is null, these getters
     * return "" or a fresh MemberData instead of null.
     */
    public String getMemberName()
    {
        return (cheerData != null && cheerData.user != null) ? cheerData.user.firstName : "";
    }

    public String getAvatarUrl()
    {
        return (cheerData != null && cheerData.user != null) ? cheerData.user.avatarUrl : "";
    }

    public MemberData getMemberData()
    {
        return (cheerData != null && cheerData.user != null) ? cheerData.user : new MemberData();
    }
}
