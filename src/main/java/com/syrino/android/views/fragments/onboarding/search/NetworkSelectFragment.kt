/*
 * Puts one button per network in AppConfig.savedNetworksList under a heading. Picking one makes it
 * the intermediate network and starts sign-in. The back button shows only when create was given
 * true. The title button continues the flow.
 */
package com.syrino.android.views.fragments.onboarding.search

import com.syrino.android.R
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.AppSession
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.fragments.onboarding.Onboarding

/**
 * Lists the networks saved on this device: picking one signs in to it, the title button looks for
 * another network.
 */
class NetworkSelectFragment : BaseOnboardingFragment() {
    override fun onSetupComponents() {
        toggleTitleBar(true)
        setTitleButton(R.string.find_network)
        // Hidden when the argument is absent.
        footerNavBar.showBackButton(getArgumentSafe("show_back_button", false))
        footerNavBar.showNextButton(false)
        addBodyComponent(TextComponent.create(R.string.choose_a_network, 2097184).withDefaultHorizontalMargins())
        // An empty saved list leaves only the heading.
        for (network in AppConfig.savedNetworksList) {
            addBodyComponent(ButtonComponent.create(network.name, 100)
                .setOnClickListener {
                    AppSession.setIntermediateNetwork(network)
                    Onboarding.beginSignIn()
                }
                .withDefaultHorizontalMargins())
        }
    }

    override fun onTitleBarButtonClicked() {
        // Unlike the body buttons, this leaves the next step to the flow rather than choosing a
        // network.
        continueOnboarding()
    }

    companion object {
        @JvmStatic
        fun create(showBackButton: Boolean): NetworkSelectFragment {
            return NetworkSelectFragment().apply { HackUtil.attachFragmentArg(this, "show_back_button", showBackButton) }
        }
    }
}
