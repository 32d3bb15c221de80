/*
 * Lays out, in this order, a title, the search field, an empty results container and three buttons
 * that branch the flow. Next checks the field, hides the keyboard and asks NetworkPresenter for
 * matching networks. The reply replaces the results with one button per network, and a failure
 * shows an error dialog. Picking a result makes it the intermediate network and starts that
 * network's onboarding.
 */
package com.syrino.android.views.fragments.onboarding.search

import com.syrino.android.R
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.EditComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogUtil

/**
 * Finding a network: search the networks by name (Next) and pick one to join it, browse the
 * network gallery, create a network, or have the list of one's networks emailed.
 */
class NetworkSearchFragment : BaseOnboardingFragment() {
    /**
     * These instances outlive the views, so onSetupComponents re-adds the same field and container
     * on each view creation, keeping typed text and the last results.
     */
    private val searchField = EditComponent(EditModel())
    private val results = ContainerComponent.create()

    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.showBackButton(true)
        addBodyComponent(TextComponent.create(R.string.find_network, 2097184).withDefaultHorizontalMargins())
        searchField.model.setHintText(R.string.network_search_hint)
        addBodyComponent(searchField.withDefaultHorizontalMargins())
        // Placed between the field and the buttons, so results show right under the search field.
        addBodyComponent(results)
        addBodyComponent(ButtonComponent.create(R.string.browse_networks, 100)
            .setOnClickListener { branchOnboarding(300) }
            .withDefaultHorizontalMargins())
        addBodyComponent(ButtonComponent.create(R.string.create_network, 100)
            .setOnClickListener { branchOnboarding(13) }
            .withDefaultHorizontalMargins())
        addBodyComponent(ButtonComponent.create(R.string.email_my_networks, 100)
            .setOnClickListener { branchOnboarding(310) }
            .withDefaultHorizontalMargins())
    }

    override fun onNextButtonClicked() {
        // Clears the last error first, so a valid search stops showing it.
        searchField.model.clearErrorText().markDirty()
        // Whitespace-only input, such as three spaces, counts as blank, and no request is made.
        if (searchField.inputText.isBlank()) {
            searchField.model.setErrorText(R.string.error_network_search_blank).markDirty()
            // Redraws so the error shows.
            renderAndPopulate()
            return
        }

        AppUtil.hideKeyboard()
        // The query is trimmed, so leading and trailing spaces are not sent; 1 and 20 are passed
        // with it as they stand.
        NetworkPresenter.getCommunities(this, searchField.inputText.trim(), 1, 20, MNConsumer<ListData<CommunityData>> { found ->
            results.clearChildren()
            // The container was cleared first, so an empty reply leaves no result buttons.
            for (network in found.items) {
                results.addChild(ButtonComponent.create(network.name, 100)
                    .setOnClickListener {
                        // A picked network is onboarded as its privacy and plan have it.
                        AppSession.setIntermediateNetwork(Community.from(network))
                        Onboarding.beginNetworkOnboarding()
                    }
                    .withDefaultHorizontalMargins())
            }
            // Redraws all components so the new result buttons show.
            renderAndPopulate()
        }, MNConsumer<CommandError> { DialogUtil.showError(it) })
    }
}
