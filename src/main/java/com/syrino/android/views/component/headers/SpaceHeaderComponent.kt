/*
 * Renders a space header that shows either a brand banner image or a pair of stacked avatars with
 * a title, never both. All the work happens in onPopulateView, since the init and render hooks are
 * empty. A banner URL is used only when the space is a network with advanced branding enabled. An
 * empty banner URL switches the header into avatar-and-title mode. forSpace is the entry point
 * that builds the component from a SpaceInfo.
 */
package com.syrino.android.views.component.headers

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.headers.SpaceHeaderModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncImageView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.DualStackedAvatarView

class SpaceHeaderComponent(model: SpaceHeaderModel)
    : BaseComponent<SpaceHeaderComponent, SpaceHeaderModel>(model)
{
    override fun getLayoutResource(): Int = R.layout.component_space_header

    override fun onInitializeLayout(view: View)
    {
    }

    override fun onRenderLayout()
    {
    }

    override fun onPopulateView()
    {
        // The banner URL stays empty unless the space is a network with advanced branding, and
        // that empty value selects avatar mode below.
        val brandBannerOnColorUrl = when(model.spaceInfo.isNetwork && model.spaceInfo.featuresEnabled.advancedBranding)
        {
            false -> ""
            true -> model.spaceInfo.network.brandBannerOnColorUrl
        }

        var leftHeaderUrl = ""
        var rightHeaderUrl = ""
        // Avatar URLs are filled only when no banner will show; with a banner, both stay empty.
        if (brandBannerOnColorUrl.isEmpty())
        {
            // Network spaces get no left avatar. Other spaces pair the current community's avatar
            // on the left with the space avatar on the right.
            leftHeaderUrl = if (model.spaceInfo.isNetwork) ""
            else Community.current().avatarUrl

            rightHeaderUrl = model.spaceInfo.avatarUrl
        }

        rootView.findViewById<DualStackedAvatarView>(R.id.header_avatars).setLeftImageUrl(leftHeaderUrl)
        rootView.findViewById<DualStackedAvatarView>(R.id.header_avatars).setRightImageUrl(rightHeaderUrl)
        // The banner container fills the parent's width and takes its height from the model.
        rootView.findViewById<FrameLayout>(R.id.brand_banner_layout).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, model.brandBannerImageHeight)
        rootView.findViewById<CustomTextView>(R.id.header_title).text = if (brandBannerOnColorUrl.isBlank()) model.spaceInfo.spaceTitle else ""
        rootView.findViewById<AsyncImageView>(R.id.brand_banner).load(brandBannerOnColorUrl)
        // Both visibility choices key on the same blank check: the banner container shows exactly
        // when the avatars and title are hidden.
        rootView.findViewById<FrameLayout>(R.id.brand_banner_layout).visible(!brandBannerOnColorUrl.isBlank())
        rootView.findViewById<DualStackedAvatarView>(R.id.header_avatars).visible(brandBannerOnColorUrl.isBlank())
        rootView.findViewById<CustomTextView>(R.id.header_title).visible(brandBannerOnColorUrl.isBlank())
    }

    companion object
    {
        // Lets Java callers use forSpace statically. It wraps the space in a fresh
        // SpaceHeaderModel.
        @JvmStatic
        fun forSpace(space: SpaceInfo): SpaceHeaderComponent
        {
            return SpaceHeaderComponent(
                SpaceHeaderModel().setSpaceInfo(space)
            )
        }
    }
}
