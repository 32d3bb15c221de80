/*
 * Wraps a discovery group's data for the UI, built either from raw group data or from a member
 * list, and answers the BaseDiscovery queries from it.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.SearchResultData
import org.apache.commons.lang3.StringUtils

open class DiscoveryGroup : BaseDiscovery {

    constructor(members: List<MemberData>) : this(DiscoveryGroupData.createFromMembers(members))

    private val groupData: DiscoveryGroupData

    // 0: no items, 1: member items, 2: other items
    @get:DiscoveryGroupType
    val type: Int
        get() = when {
            groupData.items.isEmpty() -> 0
            groupData.items.first().isMember -> 1
            else -> 2
        }

    val items: List<SearchResultData> get() = groupData.items

    constructor(groupData: DiscoveryGroupData) {
        this.groupData = groupData
    }

    /**
     * Needs a non-blank link and at least two items.
     */
    override fun hasMore() = StringUtils.isNotBlank(groupData.moreLink) && groupData.items.size > 1

    override fun getMoreLink() = groupData.moreLink

    override fun getLabel() = groupData.label

}
