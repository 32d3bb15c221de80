package com.syrino.android.models.data

import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.CustomerData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.TaxData

/**
 * What the price breakdown is worked out from: the bundle, the chosen plan, the billing address
 * the tax depends on, and the tax once fetched. Where the network charges tax, a paid plan can be
 * bought only once its tax is known, and the tax can be fetched only with a zip code and a
 * country.
 */
class PriceBreakdownPayload private constructor(
    val bundleData: BundleData,
    var planData: PlanData,
    private var billingAddress: BillingAddress
)
{
    var taxData: TaxData = TaxData.EMPTY

    val addressCountryCode: String get() = billingAddress.getCountryCode()
    val addressZip: String get() = billingAddress.zipCode
    val taxId: String get() = billingAddress.taxId

    val isTaxCalculationRequired: Boolean
        get() = !planData.isFree && Community.intermediate(true).isFeatureEnabled(TAX_ENABLED_FEATURE)

    val canCalculateTax: Boolean
        get() = addressCountryCode.isNotBlank() && addressZip.isNotBlank()

    val isTaxCalculated: Boolean get() = !taxData.isEmpty()

    val canContinueBuying: Boolean get() = !isTaxCalculationRequired || isTaxCalculated

    /**
     * A new address makes the tax worked out for the old one stale.
     */
    fun updateBillingInfo(address: BillingAddress)
    {
        if (address.getCountryCode() != addressCountryCode || address.zipCode != addressZip || address.taxId != taxId)
        {
            taxData = TaxData.EMPTY
        }
        billingAddress = address
    }

    companion object
    {
        private const val TAX_ENABLED_FEATURE = 250

        @JvmStatic
        @JvmOverloads
        fun create(bundle: BundleData, plan: PlanData, customerData: CustomerData = CustomerData()) =
            PriceBreakdownPayload(bundle, plan, BillingAddress.createFromCustomer(customerData))
    }
}
