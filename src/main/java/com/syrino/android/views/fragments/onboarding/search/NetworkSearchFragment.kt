package com.syrino.android.views.fragments.onboarding.search

import com.syrino.android.R
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment

/**
 * Finding a network: browse the network gallery, create a network, or have the list of one's
 * networks emailed.
 */
class NetworkSearchFragment : BaseOnboardingFragment() {
    override fun onSetupComponents() {
        toggleTitleBar(false)
        footerNavBar.showBackButton(true)
        footerNavBar.showNextButton(false)
        addBodyComponent(TextComponent.create(R.string.find_network, 2097184).withDefaultHorizontalMargins())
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
}
