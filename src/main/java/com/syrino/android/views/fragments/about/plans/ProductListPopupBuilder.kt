package com.syrino.android.views.fragments.about.plans

import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData

/**
 * Builds a ProductListPopup with its bundle and selected plan set before it is created.
 */
object ProductListPopupBuilder
{
    @JvmStatic
    fun newProductListPopup(bundle: BundleData, selectedPlan: PlanData): ProductListPopup
    {
        return ProductListPopup().also {
            it.bundle = bundle
            it.selectedPlan = selectedPlan
        }
    }
}
