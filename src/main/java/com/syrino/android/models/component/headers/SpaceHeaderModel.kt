/*
 * Describes a space header: a SpaceInfo that starts as the current network's and can be replaced
 * through a chained setter, and a banner image height that is fixed once at construction.
 */
package com.syrino.android.models.component.headers

import com.syrino.android.R
import com.syrino.android.extensions.getDimen
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.utils.MathUtil

class SpaceHeaderModel : BaseComponentModel<SpaceHeaderModel>()
{
    var spaceInfo: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
        private set

    fun setSpaceInfo(spaceInfo: SpaceInfo): SpaceHeaderModel
    {
        this.spaceInfo = spaceInfo
        return this
    }

    val brandBannerImageHeight: Int

    init
    {
        val marginStart = getDimen(R.dimen.pixel_16dp)
        val marginEnd = getDimen(R.dimen.pixel_16dp)
        // Subtracts the two 16dp margins from the screen width: with 48px margins on a 1080px
        // screen, the width is 984.
        val width = Config.screenWidth - marginStart - marginEnd
        // This runs only once in init, so a later change to Config.screenWidth does not update the
        // height of an existing model.
        brandBannerImageHeight = MathUtil.getHeightFromAspectRatio(width, BANNER_ASPECT_RATIO)
    }

    companion object
    {
        val BANNER_ASPECT_RATIO = 4.6986303f
    }
}
