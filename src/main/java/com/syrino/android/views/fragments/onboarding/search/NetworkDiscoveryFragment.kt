/*
 * Builds the gallery screen in onSetupComponents from the CommunityGalleryData that create puts in
 * the arguments. Each group gets a heading and a horizontally scrolling recycler of cards. Next is
 * hidden, and the title button branches the flow instead of going forward.
 */
package com.syrino.android.views.fragments.onboarding.search

import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.data.DiscoveryEmpty
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.CommunityGalleryData
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment

/**
 * The network gallery, one row of network cards per group; a card starts onboarding into its
 * network (DiscoveryCardBasePopulator, in flow 300). The title button searches instead.
 */
class NetworkDiscoveryFragment : BaseOnboardingFragment() {
    override fun onSetupComponents() {
        toggleTitleBar(true)
        setTitleButton(R.string.find_network)
        footerNavBar.showBackButton(true)
        footerNavBar.showNextButton(false)
        // Falls back to a fresh CommunityGalleryData when the argument is absent.
        val gallery = getArgumentSafe("gallery", CommunityGalleryData())
        for (group in gallery.groups) {
            addBodyComponent(TextComponent.create(group.label, 2097184).withDefaultHorizontalMargins())
            // Each group gets its own adapter and layout manager, since a RecyclerView layout
            // manager can serve only one RecyclerView.
            val adapter = DiscoveryCardAdapter(SpaceInfo.createFromIntermediateNetwork(true))
            adapter.updateFragment(this)
            adapter.updateModels(DiscoveryEmpty(), group.items)
            addBodyComponent(RecyclerComponent(RecyclerModel())
                .setAdapter(adapter)
                .setLayoutManager(LinearLayoutManager(viewContext, LinearLayoutManager.HORIZONTAL, false)))
        }
    }

    override fun onTitleBarButtonClicked() {
        // Branches to screen number 301 rather than continuing the flow.
        branchOnboarding(301)
    }

    companion object {
        @JvmStatic
        fun create(gallery: CommunityGalleryData): NetworkDiscoveryFragment {
            // Stored under "gallery", the key that onSetupComponents reads.
            return NetworkDiscoveryFragment().apply { HackUtil.attachFragmentArg(this, "gallery", gallery) }
        }
    }
}
