package com.syrino.android.views.fragments.onboarding.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.Unbinder
import com.syrino.android.R
import com.syrino.android.databinding.ChooserFragmentBinding
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment
import com.syrino.android.views.fragments.onboarding.Onboarding

/**
 * The first screen of a multi-network app: create a network, find one, or have the list of one's
 * networks emailed. When a network is being added, the title button goes back instead.
 */
class ChooserFragment : BaseOnboardingLegacyFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ChooserFragmentBinding.inflate(inflater, container, false)
        val addNetwork = getArgumentSafe("add_network", false)

        binding.createNetworkButton.setOnClickListener { branchOnboarding(13) }
        binding.findNetworkButton.setOnClickListener { branchOnboarding(300) }
        binding.titleButton.setText(if (addNetwork) R.string.cancel else R.string.email_my_networks)
        binding.titleButton.setOnClickListener { if (addNetwork) Onboarding.pop() else branchOnboarding(310) }

        mUnbinder = Unbinder.EMPTY
        return binding.root
    }

    companion object {
        /**
         * Whether it opened from the drawer changes nothing on this screen.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun create(addNetwork: Boolean, fromDrawer: Boolean): ChooserFragment {
            return ChooserFragment().apply { HackUtil.attachFragmentArg(this, "add_network", addNetwork) }
        }
    }
}
