package com.syrino.android.models.data;

import com.syrino.android.models.json.data.MemberData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of members that can be handed to a fragment as one argument.
 */
public class MemberList implements Serializable
{
    public final List<MemberData> members;

    public MemberList(List<MemberData> members)
    {
        this.members = new ArrayList<>(members);
    }
}
