/*
 * Pairs a member with an attribution model built from that member for a list entry, together with
 * a flag for whether the entry is expanded.
 */
package com.syrino.android.models.component.content;

import com.syrino.android.models.component.BaseComponentModel;
import com.syrino.android.models.component.content.shared.AttributionModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.MemberData;

public class MemberListModel extends BaseComponentModel<MemberListModel>
{
    private MemberData member;
    /**
     * Created once and updated in place by setMember, so a reference taken from
     * getMemberAttributionModel reflects later setMember calls.
     */
    private AttributionModel memberAttributionModel = new AttributionModel();
    private boolean expanded;

    public MemberData getMember()
    {
        return member;
    }

    public AttributionModel getMemberAttributionModel()
    {
        return memberAttributionModel;
    }

    /**
     * Stores the member and refreshes the attribution from it and the space in one step, so the
     * two stay in agreement.
     */
    public MemberListModel setMember(MemberData member, SpaceInfo space)
    {
        this.member = member;

        memberAttributionModel.updateFromMember(member, space);

        return this;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public MemberListModel setExpanded(boolean expanded)
    {
        this.expanded = expanded;
        return this;
    }
}
