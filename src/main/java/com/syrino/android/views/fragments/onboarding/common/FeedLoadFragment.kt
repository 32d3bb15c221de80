package com.syrino.android.views.fragments.onboarding.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.Unbinder
import com.syrino.android.R
import com.syrino.android.databinding.FeedLoadingFragmentBinding
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.User
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment

/**
 * The last onboarding screen: it welcomes the user to the network and continues the flow once
 * shown, which finishes onboarding and launches the app core.
 */
class FeedLoadFragment : BaseOnboardingLegacyFragment() {
    private var continued = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FeedLoadingFragmentBinding.inflate(inflater, container, false)
        binding.titleTextview.text = getString(R.string.welcome)
        binding.nameTextview.text = User.current().firstName
        binding.newNetworkName.text = Community.current().name
        binding.subtitleTextview.text = getString(R.string.loading)
        mUnbinder = Unbinder.EMPTY
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Only once: returning to this screen does not launch the app core again.
        if (!continued) {
            continued = true
            continueOnboarding()
        }
    }
}
