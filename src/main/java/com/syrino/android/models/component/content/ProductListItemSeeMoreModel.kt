/*
 * Holds the SpaceInfo that a see-more row refers to. It starts as
 * SpaceInfo.createFromIntermediateNetwork(true), so getSpaceInfo returns a value even before
 * setSpaceInfo runs.
 */
package com.syrino.android.models.component.content

import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo

class ProductListItemSeeMoreModel : BaseComponentModel<ProductListItemSeeMoreModel>() {
    private var spaceInfo: SpaceInfo = SpaceInfo.createFromIntermediateNetwork(true)

    fun getSpaceInfo() = spaceInfo

    fun setSpaceInfo(spaceInfo: SpaceInfo): ProductListItemSeeMoreModel {
        this.spaceInfo = spaceInfo
        return this
    }
}
