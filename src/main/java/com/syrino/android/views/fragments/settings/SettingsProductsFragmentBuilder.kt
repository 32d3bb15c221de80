package com.syrino.android.views.fragments.settings

import com.syrino.android.models.json.data.finance.BundleThinData

/**
 * Builds a SettingsProductsFragment with its bundle set before it is created.
 */
object SettingsProductsFragmentBuilder {
    @JvmStatic
    fun newSettingsProductsFragment(bundle: BundleThinData): SettingsProductsFragment {
        return SettingsProductsFragment().also { it.bundle = bundle }
    }
}
